package wxsh.cardmanager.common;

/**
 * module.ModuleIconMapper under the package ShopMenuAdapter imports.
 */
public class ModuleIconMapper extends wxsh.cardmanager.module.ModuleIconMapper {
}
