package com.eltator.ivwen.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreManagerTest {

    @Test
    public void cachedSharedPreferenceStoresAreSharedAndKeepValues() {
        Context context = RuntimeEnvironment.getApplication();

        IStore<?> first = StoreManager.INSTANCE.getSPInstance(context, "p02_test", Context.MODE_PRIVATE, true);
        IStore<?> again = StoreManager.INSTANCE.getSPInstance(context, "p02_test", Context.MODE_PRIVATE, true);
        IStore<?> fresh = StoreManager.INSTANCE.getSPInstance(context, "p02_test");

        assertSame(first, again);
        assertNotSame(first, fresh);

        first.putInt("count", 3).putString("name", "abc").commit();

        // an uncached store reads the same file
        assertEquals(3, fresh.getInt("count", 0));
        assertEquals("abc", fresh.getString("name", null));
        assertEquals("fallback", fresh.getString("missing", "fallback"));
        assertEquals(3, context.getSharedPreferences("p02_test", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void mmkvStoresKeepTypedValuesPerIdAndMigrateSharedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        StoreManager.INSTANCE.initialize(context);

        IStore<?> account = StoreManager.INSTANCE.getMMKVInstance("p02_account", MMKVMode.MULTI_PROCESS_MODE, null);
        account.putLong("login_time", 42L).putBoolean("vip", true).commit();

        assertSame(account, StoreManager.INSTANCE.getMMKVInstance("p02_account", MMKVMode.MULTI_PROCESS_MODE, null));
        assertEquals(42L, account.getLong("login_time", 0L));
        assertEquals(true, account.getBoolean("vip", false));
        assertEquals(0L, StoreManager.INSTANCE.getDefaultMMKVInstance().getLong("login_time", 0L));

        // old SharedPreferences values move into MMKV and leave the old file empty
        IStore<?> oldPrefs = StoreManager.INSTANCE.getSPInstance(context, "p02_old");
        oldPrefs.putString("token", "t1").commit();
        IStore<?> target = StoreManager.INSTANCE.getMMKVInstance("p02_new");
        StoreManager.INSTANCE.migrateSPToMMKV(oldPrefs, target);

        assertEquals("t1", target.getString("token", null));
        assertEquals(null, context.getSharedPreferences("p02_old", Context.MODE_PRIVATE).getString("token", null));
    }
}
