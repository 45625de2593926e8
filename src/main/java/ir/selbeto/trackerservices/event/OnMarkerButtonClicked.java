/*
 * Carries a single public boolean flag supplied at construction time.
 */
package ir.selbeto.trackerservices.event;

public class OnMarkerButtonClicked {
    public boolean isButtonClicked;

    public OnMarkerButtonClicked(boolean isButtonClicked) {
        this.isButtonClicked = isButtonClicked;
    }
}
