/*
 * Lists the institute branches the signed-in employee can switch to and performs the switch.
 * onCreate sets up views and the pull-to-refresh listener, then GetBranchesAsyncTask fetches the
 * branch context from the server and hands the branch list to an adapter. A tapped row passes its
 * institute id through onClickBranchRow, which refuses the switch while enquiries are unsynced.
 * Otherwise it sends the target id to the server through BranchSwitchAction. On a good reply, the
 * returned login data is saved and the dashboard is loaded for the new branch.
 */
package net.selsavan.eisdigital.multibranch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.multibranch.BranchSwitchContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.admin.adapter.BranchSwitchListAdapter;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class BranchSwitchActivity extends AppCompatActivity {
    final private String LOG_TAG = "EISDIG_BranchSwitch";
    Context context;
    /**
     * BranchSwitchAction replaces this with a fresh dialog before each switch request, and later
     * messages and dismissals go through that instance.
     */
    CustomDialogWithMsg customDialogWithMsg;
    LoginService loginService;
    MasterService masterService;
    RecyclerView recyclerBranchList;
    SwipeRefreshLayout swipeRefBranches;
    /**
     * Holds the list last shown by successHandler.
     */
    List<InstituteBranchDto> instBranchDtos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_branch_switch);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be found before listeners are attached and before loading starts, since both
        // use them.
        initComponent();
        initListeners();
        loadBranches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        loginService = new LoginService();
        masterService = new MasterService(context);
        swipeRefBranches = findViewById(R.id.swipeRefBranches);
        recyclerBranchList = findViewById(R.id.recyclerBranchList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        // Shows the branches as a vertical list.
        recyclerBranchList.setLayoutManager(mLayoutManager);
    }

    private void initListeners() {
        swipeRefBranches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh refetches the whole list from the server.
                loadBranches();
            }
        });
    }

    private void loadBranches() {
        new GetBranchesAsyncTask().execute();
    }

    private void successHandler(List<InstituteBranchDto> instBranchDtos) {
        this.instBranchDtos = instBranchDtos;
        // Each load builds a new adapter instead of updating the old one.
        BranchSwitchListAdapter branchSwitchListAdapter = new BranchSwitchListAdapter(instBranchDtos, context);
        recyclerBranchList.setAdapter(branchSwitchListAdapter);
    }


    public void onClickBranchRow(View view) {
        // The row view carries the institute id as its plain tag and the main-branch flag under
        // the R.id.tvInctCode key; the casts need exactly those types.
        Integer switchInstId = (Integer) view.getTag();
        Boolean isMainBranch = (Boolean) view.getTag(R.id.tvInctCode);
        // Tapping the branch already in use does nothing.
        if (switchInstId.equals(LoginActivity.INST_ID)) return;
        // Enquiries of the current institute that are not yet synced block the switch.
        int enqCntToBeSynced = masterService.getEnquiryCount(LoginActivity.INST_ID);
        if (enqCntToBeSynced > 0) {
            // For example, a count of 3 gives "3 enquiries are not synced...", while a count of 1
            // gives the singular text.
            String msg = enqCntToBeSynced > 1 ? (enqCntToBeSynced + " enquiries are not synced to cloud, please sync all enquiries to cloud before Switch Branch.")
                    : "An enquiry is not synced to cloud, please sync all enquiries to cloud before Switch Branch.";
            customDialogWithMsg.showDialogMessage("WARNING", msg, false);
            return;
        }

        // The flag sent is true when no permission data for the target branch is stored locally.
        Boolean switchInstMasterExist = new MasterService(context).isInstPermissionExist(switchInstId);
        Map<String, Object> switchContext = new HashMap<>();
        switchContext.put("switchToInstId", switchInstId);
        switchContext.put("isPermissionRequired", !switchInstMasterExist);
        new BranchSwitchAction(switchContext,isMainBranch).execute();
    }

    private void branchSwitchSuccessHandler(RestLoginResponseDto dto, Boolean isMainBranch) {
        // A missing flag is treated as the main branch.
        isMainBranch = isMainBranch == null ? true : isMainBranch;
        loginService.saveInstData(context, dto, "", isMainBranch);
        loginService.loadDashboard(context);
    }

    class GetBranchesAsyncTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // Shows the refresh spinner for the first load as well as for pulls; onPostExecute
            // turns it off on every path.
            swipeRefBranches.setRefreshing(true);
        }

        protected String doInBackground(Void... params) {
            // For a role of "ADMIN" the path ends in /rest/admin/getBranchSwitchContext.
            String url = HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getBranchSwitchContext";
            return HttpUtil.send(url, "Post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        protected void onPostExecute(String result) {
            // HttpUtil.send marks a failed request with a result starting with "ERROR", which is
            // shown in place of the list.
            if (result.startsWith("ERROR")) {
                UtilityService.addRecordNotFoundView(context, recyclerBranchList, result, "Sorry! Having trouble finding Branches");
            } else {
                BranchSwitchContext branchSwitchContext = JsonUtil.jsonToObject(result, BranchSwitchContext.class);
                // An unparsable reply, a missing list and an empty list all lead to the "no other
                // branch" view.
                if (branchSwitchContext != null && branchSwitchContext.getEmpBranches() != null && !branchSwitchContext.getEmpBranches().isEmpty()) {
                    successHandler(branchSwitchContext.getEmpBranches());
                } else {
                    UtilityService.addRecordNotFoundView(context, recyclerBranchList, "You don't have another Branch to switch", "Branch not found");
                }
            }
            swipeRefBranches.setRefreshing(false);
        }
    }

    class BranchSwitchAction extends AsyncTask<Void, Void, String> {

        Map<String, Object> params;
        Boolean isMainBranch;

        public BranchSwitchAction(Map<String, Object> params, Boolean isMainBranch) {
            this.params = params;
            this.isMainBranch = isMainBranch;
        }

        protected void onPreExecute() {
            // The loading dialog is kept so onPostExecute can turn it into an error message or
            // dismiss it.
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
            customDialogWithMsg.showLoading("Processing...");
        }

        protected String doInBackground(Void... arg0) {
            String url = HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/branchSwitchAction";
            // The body carries switchToInstId and isPermissionRequired from onClickBranchRow.
            return HttpUtil.send(url, "Post", params, LoginActivity.EISC_ACCESS_TOKEN);
        }

        protected void onPostExecute(String result) {
            // A transport failure, a server error message and an unparsable reply each leave the
            // dialog open with a message.
            if (result.startsWith("ERROR")) {
                customDialogWithMsg.showDialogMessage("", result, false);
            } else {
                RestLoginResponseDto loginResponseDto = JsonUtil.jsonToObject(result, RestLoginResponseDto.class);
                if (loginResponseDto != null) {
                    if (StringUtility.isNotEmpty(loginResponseDto.getErrorMsg())) {
                        customDialogWithMsg.showDialogMessage("", loginResponseDto.getErrorMsg(), false);
                    } else {
                        // The dialog is dismissed before the dashboard for the new branch is
                        // loaded.
                        customDialogWithMsg.dismiss();
                        branchSwitchSuccessHandler(loginResponseDto, isMainBranch);
                    }
                } else {
                    customDialogWithMsg.showDialogMessage("", "Failed while fetching Branch information, please try again.", false);
                }
            }
        }
    }
}
