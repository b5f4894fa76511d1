package wxsh.cardmanager.beans;

/**
 * The response envelope under the name the beans package imports; the fields are in staticbean.BaseEntity.
 */
public class BaseEntity extends wxsh.cardmanager.beans.staticbean.BaseEntity {
}
