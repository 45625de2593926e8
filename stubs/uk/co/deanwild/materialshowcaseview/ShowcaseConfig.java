// Stand-in for the MaterialShowcaseView library (not served by any registry): settings a sequence
// applies to its items (only the delay before each item shows).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay = 0;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
