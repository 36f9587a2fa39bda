import org.junit.Test;

public class ScratchTest {
    static void log(String s) { System.out.println("@@ " + s); }
    static String st() {
        Object p = Game.get("player");
        String ps = p == null ? "null" : ("x=" + Emulator.field(p, "x") + " y=" + Emulator.field(p, "y") + " type=" + Emulator.field(p, "type") + " hp=" + Emulator.field(p, "hp") + " state=" + Emulator.field(p, "state") + " active=" + Emulator.field(p, "active") + " fin=" + Emulator.field(p, "finished"));
        return "scr=" + Game.screen() + " mode=" + Game.i("mode") + " mi=" + Game.i("milestoneIndex") + " battle=" + Game.b("battleActive") + " bA2=" + Game.b("bossActive2") + " set=" + Game.i("stageEndTimer") + " bi=" + Game.i("bossIndex") + " health=" + Game.i("alertTimer") + " pY=" + Game.i("playerY") + " boss[" + ps + "]";
    }
    @Test
    public void explore() throws Exception {
        Game.startToMenu();
        Game.newGamePaidToPlay();
        log("after paid " + st() + " len=" + ((int[]) Game.get("saveSlots")).length + " cX2=" + Game.i("cameraX2"));
        Emulator.setField(Game.canvas(), "milestoneIndex", ((int[]) Game.get("saveSlots")).length);
        long end = System.currentTimeMillis() + 120000;
        int n = 0;
        while (System.currentTimeMillis() < end && Game.screen() != 18) {
            log(st());
            if (n % 10 == 0) Emulator.screenshot("/tmp/shots/s" + n + ".png");
            n++;
            int s = Game.screen();
            if (s == 14 || s == 15 || s == 20 || s == 22) Emulator.key(Game.LEFT_SOFT);
            Emulator.sleep(500);
        }
        log("end " + st() + " errors=" + Emulator.errors);
    }
}
