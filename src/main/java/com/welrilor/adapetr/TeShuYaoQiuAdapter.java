/*
 * Builds a grid of toggle buttons for a dish's special requests, one per entry of the zuofa array.
 * The FoodBean keeps the chosen requests in tsyqList, with a parallel checked array in
 * tsyqIsChecked. setZuoFa runs from the constructor and whenever the options change: it resizes
 * the button and checked arrays and rebuilds the checks from tsyqList, treating an entry that no
 * button names as the custom text. A tap toggles a request; new selections are refused once
 * food.count reaches 4, and the custom option first opens an input dialog. After each change the
 * display text is rewritten as zuofaList followed by tsyqList, with every item ending in a
 * semicolon.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.DishesInDetail;
import com.bean.FoodBean;
import com.http.OpenUrlGetJson;
import com.util.ViewTool;
import com.welrilor.widget.CustomerRetreatFoodDialog;

import java.util.ArrayList;

public class TeShuYaoQiuAdapter extends BaseAdapter {

	private Button btn;
	private FoodBean food;
	private DishesInDetail dish;
	private int posi;
	private TextView display = null;
	
	/**
	 * Needs food set and zuofa non-null. tsyqIsChecked is recreated all false, so every check
	 * comes from tsyqList. Example: with options {"A","B"} and tsyqList ["B","X"], X matches no
	 * button and becomes self_tsyq, so index 0 is checked for X and index 1 for B.
	 */
	public void setZuoFa(String zuofas[])
	{
		zuofa = zuofas;
		btns = new Button[zuofa.length];
		food.tsyqIsChecked = new boolean[zuofa.length];
		if(food.tsyqList==null){
			food.tsyqList = new ArrayList<String>();
		}
		// the custom entry of a dish opened again is the one no button names
		self_tsyq = "";
		// When several entries match no button, the last of them becomes self_tsyq.
		for(String s : food.tsyqList)
		{
			boolean named = false;
			for(int i=0;i<zuofa.length;i++)
			{
				named |= zuofa[i].trim().equals(s);
			}
			if(!named)
			{
				self_tsyq = s;
			}
		}
		for(int i=0;i<zuofa.length;i++)
		{
			for(String s : food.tsyqList )
			{
				// the custom entry is marked on the first button
				if(s.equals(self_tsyq))
				{
					food.tsyqIsChecked[0]=true;
					continue;
				}
				if(zuofa[i].trim().equals(s))
				{
					food.tsyqIsChecked[i] = true;
				}
			}
		}
		
		// With zuofaList ["a"] and tsyqList ["B","X"], the display reads "a;B;X;".
		if(display != null)
		{
			StringBuilder b = new StringBuilder();
			for(String s : food.zuofaList)
			{
				b.append(s).append(";");
			}
			for(String s : food.tsyqList)
			{
				b.append(s).append(";");
			}
			display.setText(b.toString());
		}
		this.notifyDataSetChanged();
	}
	
	String[] zuofa;
	Context context;
	public TeShuYaoQiuAdapter(String[] zuofa,Context context,FoodBean food,DishesInDetail dish,TextView display)
	{
		this.zuofa = zuofa;
		this.display = display;
		this.context = context;
		// btns is sized here and again by each setZuoFa, since getView indexes it by position.
		this.btns = new Button[zuofa.length];
		this.food = food;
		this.dish = dish;
		// The screen size is read once. getView sizes each button at 1/15 of the width and 1/19 of
		// the height; on a 1080 by 1920 screen that is 72 by 101 pixels after integer division.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		this.height = wm.getDefaultDisplay().getHeight();
		this.width = wm.getDefaultDisplay().getWidth();
		this.flag = true;
		setZuoFa(zuofa);
	}
	
	private Button[] btns;

	private int width,height;
	@Override
	public int getCount() {
		return zuofa.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new row is inflated on every call, so btns[position]
			// holds the latest view made for that position.
			View row = LayoutInflater.from(context).inflate(R.layout.remaks_btlayout, null);
			// The inflated layout's root is itself the Button, hence the cast of the row.
			btns[position] = (Button)row;
			btns[position].setLayoutParams(new LayoutParams(width/15, height/19));
				btns[position].setText(zuofa[position]);
				if(food.tsyqIsChecked[position]==true)
				{
					btns[position].setTextColor(Color.RED);
				}
				else
				{
					btns[position].setTextColor(Color.GRAY);
				}
			
			row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT
					,height/19));
			btns[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unchecking grays the button, lowers food.count and removes the button's
					// request text from tsyqList.
					if(food.tsyqIsChecked[position]==true)
					{
						btns[position].setTextColor(Color.GRAY);
						
						food.count--;
						
						food.tsyqIsChecked[position] = false;
						//去掉引用！！！
						for(int i=0;i<food.tsyqList.size();i++)
						{
							if(btns[position].getText().toString().contains("自定义"))
							{
								try
								{
									food.tsyqList.remove(self_tsyq);
								}
								catch(Exception e) {}
							}
							else 
							{
								if(btns[position].getText().toString().equals(food.tsyqList.get(i)))
								{
									food.tsyqList.remove(i);
								}
							}
						}
					}
					else if(food.count<4)
					{

						if(btns[position].getText().toString().contains("自定义"))
						{
							final CustomerRetreatFoodDialog dialog = new CustomerRetreatFoodDialog(context, null, 0, 1, "取消", "确定", CustomerRetreatFoodDialog.TYPE_INPUT);
							CustomerRetreatFoodDialog.OkCallBack ok = new CustomerRetreatFoodDialog.OkCallBack() {
								
								@Override
								public void confirm() {
									// A null, empty or whitespace-only input shows a toast and
									// leaves the list, the checks and the count unchanged.
									if(dialog.getText()==null||dialog.getText().toString()==null||dialog.getText().toString().trim().equals(""))
									{
										ViewTool.showToast("输入内容为空");
									}
									else
									{
										// The typed text is stored, not the button label. That is
										// why setZuoFa later finds it as the entry no button
										// names.
										food.tsyqList.add(dialog.getText());
										// This dish's custom text; setZuoFa uses it to mark
										// button 0.
										self_tsyq = dialog.getText();
										btns[position].setTextColor(Color.RED);
										food.tsyqIsChecked[position] = true;
										posi = position;
										if(display != null)
										{
											StringBuilder b = new StringBuilder();
											for(String s : food.zuofaList)
											{
												b.append(s).append(";");
											}
											for(String s : food.tsyqList)
											{
												b.append(s).append(";");
											}
											display.setText(b.toString());
										}
										food.count++;
										notifyDataSetChanged();
									}
									
								}
							};
							
							dialog.setOkCallBack(ok);
							dialog.show();
							// handleMessage ignores the message contents and only passes the
							// dialog's edit text to ViewTool.setedtxt once the background
							// OpenUrlGetJson run, with an empty path and 404, posts back.
							Handler handler = new Handler()
							{
								public void handleMessage(Message msg)
								{
									ViewTool.setedtxt(dialog.getEditText());
									super.handleMessage(msg);
								};
							};
							new Thread(new OpenUrlGetJson("", handler, 404)).start();
							//自定义操作 处理！！！
						}
						else
						{
							// For a plain option, the button label itself is the stored request
							// text.
							btns[position].setTextColor(Color.RED);
							food.tsyqIsChecked[position] = true;
							posi = position;
							food.tsyqList.add(btns[position].getText().toString());
							food.count++;
						}
					}
					else 
					{
						ViewTool.showToast("最多只能选4种");
					}
					// Runs after every branch, the refused one included. For the custom option it
					// runs before the dialog is confirmed, so the typed text appears only when
					// confirm rebuilds the display.
					if(display != null)
					{
						StringBuilder b = new StringBuilder();
						for(String s : food.zuofaList)
						{
							b.append(s).append(";");
						}
						for(String s : food.tsyqList)
						{
							b.append(s).append(";");
						}
						display.setText(b.toString());
					}
					// btns[position] may be a measured row the grid does not show.
					notifyDataSetChanged();
				}
			});
			
		return row;
	}
	private boolean flag;
	/**
	 * Reset by each setZuoFa and replaced by each confirmed custom input.
	 */
	private String self_tsyq = "";
}
