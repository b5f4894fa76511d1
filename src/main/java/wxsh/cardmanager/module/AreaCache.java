/*
 * Keeps one shared province/city list in memory, backed by a JSON string in private
 * SharedPreferences. getProvinces parses the stored JSON only while the in-memory list is null,
 * then serves that list; setProvinces replaces both memory and storage. Both reach storage through
 * AppVarManager's base context.
 */
package wxsh.cardmanager.module;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.city.Province;

/**
 * The province/city list, kept on the device once fetched so it need not be loaded again.
 */
public class AreaCache {

	private static final String PREFS = "area_cache";
	private static final String KEY = "provinces";

	private static AreaCache instance;

	private List<Province> provinces;

	public static synchronized AreaCache getInstance() {
		if (instance == null) {
			instance = new AreaCache();
		}
		return instance;
	}

	/** null until a list has been stored. */
	public List<Province> getProvinces() {
		if (provinces == null) {
			String json = AppVarManager.getInstance().getBaseContext()
					.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
			if (json != null) {
				provinces = new Gson().fromJson(json, new TypeToken<List<Province>>() {}.getType());
			}
		}
		return provinces;
	}

	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
		// commit writes on the calling thread; a null list is stored as JSON null, which reads
		// back as null.
		AppVarManager.getInstance().getBaseContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY, new Gson().toJson(provinces)).commit();
	}
}
