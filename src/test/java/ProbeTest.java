import org.junit.Test;

public class ProbeTest {
    static Object c() { return Emulator.current(); }
    static int i(String f) { return ((Number) Emulator.field(c(), f)).intValue(); }
    static boolean b(String f) { return (Boolean) Emulator.field(c(), f); }
    static void st(String tag) throws Exception {
        System.out.println("PROBE " + tag + " screen=" + i("screenState") + " sub=" + i("subState") + " menuIndex=" + i("menuIndex") + " cam2=" + i("cameraX2") + " errs=" + Emulator.errors.size());
        Emulator.screenshot("/tmp/shots/" + tag + ".png");
    }
    static void waitScreen(int s, long ms) { Emulator.waitUntil(() -> i("screenState") == s, ms); }
    @Test
    public void probe() throws Exception {
        Emulator.start("Main");
        waitScreen(10, 15000);
        Emulator.key(-6);
        Emulator.waitUntil(() -> i("hudY") == 3, 15000); Emulator.sleep(1500);
        Emulator.key(-5); Emulator.sleep(300);
        Emulator.key(-2); Emulator.sleep(300); st("menu_row1");
        Emulator.key(-6); Emulator.sleep(500); st("after_newgame");
        waitScreen(13, 20000); Emulator.sleep(3000); st("demo");
        Emulator.key(-7); Emulator.sleep(2000); st("after_skip");
        waitScreen(17, 10000); Emulator.sleep(3000); st("assembly_intro");
        Emulator.key(-6); Emulator.sleep(1500); st("after_ok17");
        Emulator.key(-5); Emulator.sleep(1000); st("choice");
        Emulator.key(-4); Emulator.sleep(300); System.out.println("PROBE form=" + i("formIndex"));
        Emulator.key(-6); Emulator.sleep(300); st("choice_confirm");
        Emulator.key(-6); Emulator.sleep(1000); st("starmap");
        Emulator.sleep(2500); Emulator.key(-5); Emulator.sleep(2000); st("play0");
        Emulator.sleep(5000); st("play1");
        for (Throwable t : Emulator.errors) t.printStackTrace(System.out);
    }
}
