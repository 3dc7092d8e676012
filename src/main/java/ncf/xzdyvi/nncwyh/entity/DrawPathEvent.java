/*
 * EventBus message carrying the saved drawing's bean, which subscribers read for its path.
 */
package ncf.xzdyvi.nncwyh.entity;

/**
 * Posted when a drawing has been saved.
 */
public class DrawPathEvent {

    public final DrawLocalFileBean model;

    public DrawPathEvent(DrawLocalFileBean model) {
        this.model = model;
    }
}
