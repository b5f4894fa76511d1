/*
 * Saves a token, staff, store and logged-in flag in the AppVarManager singleton, then calls
 * setBaseContext again as a restart would and expects each value to read back. After clear, a
 * second setBaseContext must find no login and no token, so clearing has to reach whatever
 * setBaseContext reloads from.
 */
package wxsh.cardmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Store;

/** The splash opens the home instead of the login when the saved login survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class AppVarManagerTest {

	@Test
	public void loginSurvivesARestartUntilLogout() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		AppVarManager avm = AppVarManager.getInstance();
		Staff staff = new Staff();
		staff.setId(11);
		staff.setPhone("13800000001");
		Store store = new Store();
		store.setId(21);
		store.setStore_name("一号店");
		avm.setToken("t0k");
		avm.setStaff(staff);
		avm.setStore(store);
		avm.setLoggedIn(true);

		avm.setBaseContext(app); // what BaseApplication.onCreate does on the next start
		assertTrue(avm.isLoggedIn());
		assertEquals("t0k", avm.getToken());
		assertEquals("13800000001", avm.getStaff().getPhone());
		// The store id is set as the int 21 and read back as the string "21".
		assertEquals("21", avm.getStoreId());
		assertEquals("一号店", avm.getStore().getStore_name());

		avm.clear();
		avm.setBaseContext(app);
		assertFalse(avm.isLoggedIn());
		assertNull(avm.getToken());
	}
}
