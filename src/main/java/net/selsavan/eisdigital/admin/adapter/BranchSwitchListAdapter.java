/*
 * Binds institute branches to the rows of a RecyclerView and marks the row of the branch the
 * session is on. Each bind stores the institute id and the main-branch flag as row tags, where the
 * row's click handler reads them.
 */
package net.selsavan.eisdigital.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavan.mobile.domain.InstituteBranchDto;

import java.util.List;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;

/**
 * Rows of BranchSwitchActivity. A row's click (android:onClick="onClickBranchRow") reads the
 * institute id from the row's tag and the main-branch flag from its tag under R.id.tvInctCode.
 */
public class BranchSwitchListAdapter extends RecyclerView.Adapter<BranchSwitchListAdapter.BranchHolder> {
	List<InstituteBranchDto> branches;
	Context context;

	public BranchSwitchListAdapter(List<InstituteBranchDto> branches, Context context) {
		this.branches = branches;
		this.context = context;
	}

	static class BranchHolder extends RecyclerView.ViewHolder {
		TextView tvInctCode, tvInstName, tvCurrentBranch;

		BranchHolder(View row) {
			super(row);
			tvInctCode = row.findViewById(R.id.tvInctCode);
			tvInstName = row.findViewById(R.id.tvInstName);
			tvCurrentBranch = row.findViewById(R.id.tvCurrentBranch);
		}
	}

	@Override
	public BranchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with the activity's context, so android:onClick reaches the activity.
		return new BranchHolder(LayoutInflater.from(context).inflate(R.layout.adapter_branch_switch_row, parent, false));
	}

	@Override
	public void onBindViewHolder(BranchHolder holder, int position) {
		InstituteBranchDto branch = branches.get(position);
		// Tags are set on every bind because holders are reused for other positions; the keyed tag
		// uses a view id as its key, which Android requires for keyed tags.
		holder.itemView.setTag(branch.getInstituteId());
		holder.itemView.setTag(R.id.tvInctCode, branch.getIsMainBranch());
		holder.tvInctCode.setText(branch.getInstCode());
		holder.tvInstName.setText(branch.getInstituteName());
		// equals compares the Integer values, so a boxed id matches INST_ID even when the objects
		// differ; a null id is never current.
		boolean current = branch.getInstituteId() != null && branch.getInstituteId().equals(LoginActivity.INST_ID);
		// Both states are set because a recycled row may still show the marker from another
		// branch.
		holder.tvCurrentBranch.setVisibility(current ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return branches.size();
	}
}
