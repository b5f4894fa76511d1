package wxsh.cardmanager.beans.expressmodel;

/**
 * Data of /SmallProgram/GetLogicticsTpl; no screen reads its fields.
 */
public class ExpressModelBean {
}
