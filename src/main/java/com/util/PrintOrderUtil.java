/*
 * Builds one ESC command buffer for a restaurant bill receipt and sends it to a Bluetooth printer
 * in a single write. printText resets the buffer and lets setTitle print the restaurant name
 * centred at double size. It then prints the header rows, a column header placed by moving the
 * left margin, one row per dish and some paper feed, and writes everything through the controller
 * the caller passes in. openPrinter and closePrinter each create their own JQ_BT_CTL to switch
 * power, and printText does not call them.
 */
package com.util;

import android.text.TextUtils;

import com.bean.OrderInfoForPayTheBill;
import com.zh.jqtek.JQ_BT_CTL;
import com.zh.jqtek.JQ_ESC_CMD;
import com.zh.jqtek.JQ_TYPE;

/**
 * 打印订单类
 */
public class PrintOrderUtil {

	// 初始化打印机
	public static void openPrinter() {
		// A new controller is created on every call instead of reusing the one that printText
		// receives.
		JQ_BT_CTL mBtManager = new JQ_BT_CTL();
		mBtManager.bt_power_on();
	}

	// 关闭打印机
	public static void closePrinter() {
		JQ_BT_CTL mBtManager = new JQ_BT_CTL();
		mBtManager.bt_power_off();
	}

	// 向打印机发送文本
	public static void printText(OrderInfoForPayTheBill orderinfo,
			JQ_BT_CTL mBtManager) {
		JQ_ESC_CMD cmd = new JQ_ESC_CMD();
		cmd.esc_init_printer();
		// 打印头
		setTitle(orderinfo, cmd);
		// setTitle leaves double-size text switched on, so the body returns to normal size here.
		cmd.esc_char_enlarge(JQ_TYPE.MODE_ENLARGE.NORMAL);

		// Optional fields are skipped when null or empty, but the line break after each pair still
		// prints, so two empty fields leave a blank line.
		if (!TextUtils.isEmpty(orderinfo.getOrderID())) {
			cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_LEFT);
			cmd.esc_text_print("订单号： ");
			cmd.esc_text_print(orderinfo.getOrderID() + "      ");
		}
		if (!TextUtils.isEmpty(orderinfo.getWaiterID())) {
			cmd.esc_text_print("服务员： ");
			cmd.esc_text_print(orderinfo.getWaiterID());
		}
		cmd.esc_enter();

		if (!TextUtils.isEmpty(orderinfo.getMealTime())) {
			cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_LEFT);
			cmd.esc_text_print("开台时间： ");
			cmd.esc_text_print(orderinfo.getMealTime() + "    ");
		}
		if (!TextUtils.isEmpty(orderinfo.getDisCount())) {
			cmd.esc_text_print("折扣： ");
			cmd.esc_text_print(orderinfo.getDisCount());
		}
		cmd.esc_enter();

		cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_LEFT);
		cmd.esc_text_print("服务费： ");
		// The service fee, table number and subtotal are printed without any emptiness check.
		cmd.esc_text_print(orderinfo.getServcingFees() + "元    ");
		cmd.esc_text_print("桌台号： ");
		cmd.esc_text_print(orderinfo.getTableNumber() + "  ");
		cmd.esc_enter();

		cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_LEFT);
		cmd.esc_text_print("小计： ");
		cmd.esc_text_print(orderinfo.getSubTotal() + "元 ");

		cmd.esc_enter();

		cmd.esc_text_print("------------------------------------------------\n");
		cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_LEFT);
		cmd.esc_text_print("序号");
		// Each label's column is set by moving the left margin before it prints, and the row loop
		// uses its own offsets.
		cmd.esc_leftmargin_set((short) 60);
		cmd.esc_text_print("菜品 ");
		cmd.esc_leftmargin_set((short) 360 );
		cmd.esc_text_print("单价");
		cmd.esc_leftmargin_set((short) 420 );
		cmd.esc_text_print("数量");
		cmd.esc_leftmargin_set((short) 500 );
		cmd.esc_text_print("金额\n");
		for (int i = 0; i < orderinfo.getDishesInDetail().size(); i++) {
			// The margin goes back to 0 so the separator starts at the left edge, not at the
			// previous row's margin of 500.
			cmd.esc_leftmargin_set((short) 0);
			cmd.esc_text_print("------------------------------------------------\n");
			cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_LEFT);
			cmd.esc_leftmargin_set((short) 20);
			// Evaluation runs left to right, so i=0 gives (0+1)+"" = "1" and rows are numbered
			// from 1.
			cmd.esc_text_print(i + 1 + "");

			cmd.esc_leftmargin_set((short) 80);
			cmd.esc_text_print(orderinfo.getDishesInDetail().get(i)
					.getDishesName()
					+ "");
			
			cmd.esc_leftmargin_set((short) 360 );
			cmd.esc_text_print(orderinfo.getDishesInDetail().get(i)
					.getDishesUnitPrice()
					+ "");
			
			cmd.esc_leftmargin_set((short) 440 );
			cmd.esc_text_print(orderinfo.getDishesInDetail().get(i)
					.getDishesNumber()
					+ "");
			
			cmd.esc_leftmargin_set((short) 500 );
			cmd.esc_text_print(orderinfo.getDishesInDetail().get(i)
					.getDishesSubToatl()
					+ "");
			cmd.esc_enter();
		}

		// Four blank lines feed the paper past the last row.
		cmd.esc_enter();
		cmd.esc_enter();
		cmd.esc_enter();
		cmd.esc_enter();

		// Nothing reaches the printer before this point, because the whole receipt is sent as
		// esc_length_get bytes in one write.
		mBtManager
				.bt_write(cmd.esc_data_get(), cmd.esc_length_get());

	}

	private static void setTitle(OrderInfoForPayTheBill orderinfo,
			JQ_ESC_CMD cmd) {

		cmd.esc_align_set(JQ_TYPE.MODE_ALIGN.ALIGN_CENTER);
		cmd.esc_char_enlarge(JQ_TYPE.MODE_ENLARGE.HEIGHT_WIDTH_DOUBLE);
		// A null name prints nothing but still leaves the title line break.
		if (orderinfo.getRestaurantName() != null) {
			cmd.esc_text_print(orderinfo.getRestaurantName());
		}
		cmd.esc_enter();

	}

}
