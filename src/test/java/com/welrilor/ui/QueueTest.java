package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.QueueBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;
import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("com.msd.preferences", 0).edit()
				.putString("sjid", "1001").putString("sjName", "示例餐厅").commit();
	}

	@Test
	public void explore() throws Exception {
		QueueActivity q = Robolectric.buildActivity(QueueActivity.class).setup().get();
		ListView people = q.findViewById(R.id.list_people);
		TextView head = q.findViewById(R.id.tv_display_people_num);
		waitUntil(() -> people.getAdapter().getCount() == 3);
		System.out.println("HEAD " + head.getText());
		View row = people.getAdapter().getView(0, null, people);
		System.out.println("ROW " + ((TextView) row.findViewById(R.id.tv_people_detail)).getText());
		row.findViewById(R.id.tv_btn_call_num).performClick();
		waitUntil(() -> ((QueueBean) people.getAdapter().getItem(0)).huifu == 1);
		waitUntil(() -> Store.list("pushes").length() == 1);
		System.out.println("PUSH " + Store.list("pushes") + " toast " + ShadowToast.getTextOfLatestToast());
		people.getAdapter().getView(1, null, people).findViewById(R.id.tv_btn_has_sit).performClick();
		waitUntil(() -> people.getAdapter().getCount() == 2);
		System.out.println("HEAD " + head.getText() + " toast " + ShadowToast.getTextOfLatestToast());
		// fault 13
		q.sendBroadcast(new Intent(QueueActivity.QUEUE_REFRESH).putExtra("gzbh", "9"));
		for (int i = 0; i < 20; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
		System.out.println("after refresh 9 HEAD " + head.getText());
		q.findViewById(R.id.orderoneinfo_cancelorder).performClick();
		Intent next = shadowOf(q).getNextStartedActivity();
		QueueSearchActivity s = Robolectric.buildActivity(QueueSearchActivity.class, next).setup().get();
		ListView found = s.findViewById(R.id.list_people);
		((EditText) s.findViewById(R.id.et_search)).setText("赵 女士");
		s.findViewById(R.id.tv_btn_search).performClick();
		for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
		System.out.println("search space: count " + found.getAdapter().getCount() + " loading " + s.findViewById(R.id.ll_loading).getVisibility());
		((EditText) s.findViewById(R.id.et_search)).setText("赵女士");
		s.findViewById(R.id.tv_btn_search).performClick();
		for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
		System.out.println("search cn: count " + found.getAdapter().getCount() + " loading " + s.findViewById(R.id.ll_loading).getVisibility() + " tip " + s.findViewById(R.id.tv_tip).getVisibility());
	}
}
