// Stand-in for the MaterialShowcaseView library (not served here): a sequence's settings.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    /**
     * Only the delay is kept here; the library's config also carries colours, shape and other
     * display settings.
     */
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
