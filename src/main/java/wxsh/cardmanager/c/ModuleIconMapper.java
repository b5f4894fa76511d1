package wxsh.cardmanager.c;

/**
 * module.ModuleIconMapper under the package ShopActivity imports.
 */
public class ModuleIconMapper extends wxsh.cardmanager.module.ModuleIconMapper {
}
