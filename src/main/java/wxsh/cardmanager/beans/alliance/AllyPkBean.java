package wxsh.cardmanager.beans.alliance;

/**
 * A PK list row; AllyPKDetailActivity reads it back from the same extra as the AlliShop it is.
 */
public class AllyPkBean extends AlliShop {
}
