package wxsh.cardmanager.beans.smallruntine;

/**
 * Mini-program reply handed whole to its view; no screen in this app reads its fields.
 */
public class ResponseVerifyOrderResultBean {
}
