/*
 * Builds one row per id in TOOLS, each with the tool's name, owned count and a use button.
 * Pressing use closes the popup and passes the id to the room's event object. Rows are filled once
 * in the constructor, so the counts are those in SelfInfo at construction.
 */
package com.teltania.ttznm.pop.room;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

/**
 * The room's tools with the owned counts; "use" sends the tool like the table buttons do
 * (1 change card, 3 no compare, 5 double).
 */
public class RoomToolPop extends BasePop {
	/**
	 * Each id is also the 1-based index into the tool_names array, so id 3 uses names[2].
	 */
	private static final int[] TOOLS = { 1, 3, 5 };
	private ActGameLand room;
	private LinearLayout list;

	public RoomToolPop(ActGameLand room) {
		super(true, true);
		this.room = room;
		String[] names = room.getResources().getStringArray(R.array.tool_names);
		for (final int id : TOOLS) {
			// Inflates into list, which initView assigns; attachToRoot is false because addView
			// below attaches the row. An id past the end of names gets an empty name instead of an
			// exception.
			View item = LayoutInflater.from(room).inflate(R.layout.tools_item, list, false);
			((TextView) item.findViewById(R.id.tool_num)).setText(
					(id - 1 < names.length ? names[id - 1] : "") + " x" + SelfInfo.instance().getToolNum(id));
			item.findViewById(R.id.use_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The popup closes before useTool is called.
					dismiss();
					RoomToolPop.this.room.event.useTool(id);
				}
			});
			list.addView(item);
		}
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(320);
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_tool;
	}

	@Override
	protected void initView(View view) {
		list = (LinearLayout) view.findViewById(R.id.tools);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Centered on the room window and offset by x and y.
		pop.showAtLocation(room.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}
}
