package ncf.xzdyvi.nncwyh.entity;

/**
 * Posted when a GIF has been exported.
 */
public class RefreshMainEvent {
}
