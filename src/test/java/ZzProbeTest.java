import org.junit.Test;
public class ZzProbeTest {
    static long t0;
    static void log(String s) { System.out.println("PROBE " + (System.currentTimeMillis()-t0) + " " + s); }
    static String st() { return "screen="+Game.screen()+" sub="+Game.i("subState")+" life="+Game.i("alertTimer")+" score="+Game.i("score")+" fuel="+Game.i("fuel")+" sending="+Game.b("sending")+" page="+Game.i("pageIndex")+" textEnd="+Game.b("textEnd")+" cx="+Game.i("cameraX")+" cy="+Game.i("cameraY")+" bp="+Game.i("bestProgress")+" sent="+org.microemu.cldc.sms.Connection.sent+" chap="+Game.i("chapterClears")+" px="+Game.i("playerX")+" py="+Game.i("playerY"); }
    @Test public void probe() throws Exception {
        t0 = System.currentTimeMillis();
        Game.startToMenu(); Game.newGamePaidToPlay();
        log("paid " + st());
        String last = "";
        long end = System.currentTimeMillis() + 240000;
        while (System.currentTimeMillis() < end && Game.screen() != 21) {
            int s = Game.screen();
            if (s == 14 || s == 15 || s == 20 || s == 22) Emulator.key(-6);
            else if (s == 3 && Game.i("alertTimer") > 2) Emulator.key(48);
            String x = "screen="+s+" life="+Game.i("alertTimer");
            if (!x.equals(last)) { log(st()); last = x; }
            Emulator.sleep(200);
        }
        log("end " + st());
        Emulator.sleep(1000);
        Emulator.screenshot("/tmp/probe/21.png");
        log("errors " + Emulator.errors);
    }
}
