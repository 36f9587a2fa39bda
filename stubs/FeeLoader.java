/*
 * STAND-IN. Not the billing service's config loader: a plain stand-in written from the caller
 * (GameCanvas.loadFeeInfo) so the game can be built and run without the billing SDK. It reads no
 * resource and contacts nothing; it only fills a Track for the fee point asked.
 *
 * Track carries the fee info under other names:
 *   getTitle()     = free SMS number   (always "" here: no free SMS)
 *   getAuthor()    = free SMS content  (always "")
 *   getUrl()       = SMS number        (made-up short code SMS_NUMBER)
 *   getImagePath() = SMS content       (the fee point's name, e.g. "01")
 *   getSummary()   = notice text
 *   getDuration()  = price per SMS in yuan (always PRICE)
 *   getPages()     = SMS count         (Integer.parseInt(tip))
 *
 * Kept in the default package so it can call Track's package-private setters.
 */
public final class FeeLoader {

    /** Made-up short code; no real service number. */
    static final String SMS_NUMBER = "10660000";

    /** Price of one SMS, in yuan. */
    static final int PRICE = 2;

    private FeeLoader() {
    }

    /**
     * Fills a Track for one fee point. resource, channel and version are accepted and ignored.
     * Never returns null and never leaves a string field null (saveFeeRecord writes them with
     * writeUTF, which throws on null).
     *
     * @param feeName fee point, "01".."04"
     * @param tip     the count of SMS for that point, as a decimal string ("4", "2")
     * @throws NumberFormatException if tip is not a decimal integer
     */
    static Track load(String resource, String channel, String feeName, String version, String tip) {
        String name = feeName == null ? "" : feeName;
        Track t = new Track();
        t.setTitle("");
        t.setAuthor("");
        t.setUrl(SMS_NUMBER);
        t.setImagePath(name);
        t.setDuration(PRICE);
        t.setPages(Integer.parseInt(tip));
        t.setSummary(notice(name));
        return t;
    }

    private static String notice(String feeName) {
        String what;
        if ("01".equals(feeName)) {
            what = "activates all game levels";
        } else if ("03".equals(feeName)) {
            what = "revives the player";
        } else if ("02".equals(feeName) || "04".equals(feeName)) {
            what = "shop purchase";
        } else {
            what = "purchase";
        }
        return "Fee point " + feeName + ": " + what + ". Stand-in billing, no real charge.";
    }
}
