package com.lorraria.juju.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address book's contacts page (ContactListFgt in AddressListActivity) shows the friends the server lists. */
@RunWith(RobolectricTestRunner.class)
public class AddressListContactsTest {

	@Test
	public void contactsPageShowsServedFriends() throws Exception {
		Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addFriends(store, "1", "2");
		User me = new User();
		me.setUserId("1");
		me.setAccount("13800000001");
		MyApplicationMember.getApplication().setLoginUser(me);
		MyApplicationMember.getApplication().loginHash = store.newSession("1");

		final AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return JobTestSupport.hasText(activity.getWindow().getDecorView(), "Bob");
		} });
	}
}
