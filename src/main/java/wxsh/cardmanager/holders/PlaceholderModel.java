/*
 * Class with no fields or methods, so an instance carries nothing but its type.
 */
package wxsh.cardmanager.holders;

public class PlaceholderModel {
}
