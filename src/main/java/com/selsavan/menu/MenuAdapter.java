/*
 * Shows a two-level menu in an expandable list: each Menu is a group and its sub-menus are the
 * group's children. Views are reused when Android passes a convertView, and each child row gets a
 * click listener. That listener reads the sub-menu's rest action and passes it, with the drawer
 * layout, to the MenuManager. Every position is an index into the list given to the constructor,
 * read fresh on each call.
 */
package com.selsavan.menu;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.MenuManager;

public class MenuAdapter extends BaseExpandableListAdapter{

	Context context;
	/**
	 * The constructor keeps the caller's list reference, so later changes to that list show up in
	 * the next count or lookup.
	 */
	List<Menu> menus;
	MenuManager menuManager;
	DrawerLayout mDrawerLayout;
	
	public MenuAdapter(Context context, List<Menu> menus, MenuManager menuManager,DrawerLayout mDrawerLayout){
		super();
		this.context = context;
		this.menus = menus;
		this.menuManager = menuManager;
		this.mDrawerLayout = mDrawerLayout;
	}
	
	@Override
	public int getGroupCount() {
		return this.menus.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.menus.get(groupPosition).getSubMenus().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.menus.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.menus.get(groupPosition).getSubMenus().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the child index, so children in different groups share ids; this
		// matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which move when the list changes, so they are reported as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		// Inflates a layout only when no recycled view is supplied; otherwise the old view is
		// reused and its text is overwritten below.
		if(convertView == null){			
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adapter_header, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
    	textView.setText(this.menus.get(groupPosition).getName());
    	
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		if(convertView == null){
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adapter_childview, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
		// Clears any icon left on a recycled view first, so a sub-menu without an icon doesn't
		// show the previous row's icon.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		SubMenu subMenu = this.menus.get(groupPosition).getSubMenus().get(childPosition);
		
		if(subMenu.getIcon() != null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(subMenu.getIcon(), null, null, null);
		}
		textView.setText(subMenu.getName());
		
		// A new listener replaces the old one on each bind, so a recycled row always acts for its
		// current group and child positions.
		textView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Looks the sub-menu up again at click time using the captured positions, instead
				// of using the subMenu local.
				String restAction = MenuAdapter.this.menus.get(groupPosition)
						.getSubMenus().get(childPosition).getRestAction();
				
				MenuAdapter.this.menuManager.onSubMenuSelected(restAction, MenuAdapter.this.mDrawerLayout);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
