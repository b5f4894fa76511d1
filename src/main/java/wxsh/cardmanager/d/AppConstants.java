package wxsh.cardmanager.d;

/**
 * config.AppConstants under the package ShopActivity imports.
 */
public class AppConstants extends wxsh.cardmanager.config.AppConstants {
}
