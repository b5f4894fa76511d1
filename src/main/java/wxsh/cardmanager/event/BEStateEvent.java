package wxsh.cardmanager.event;

/**
 * events.BEStateEvent under the package the recharge screen imports; posting this one reaches
 * the subscribers of event., events. and holders.BEStateEvent alike.
 */
public class BEStateEvent extends wxsh.cardmanager.events.BEStateEvent {
}
