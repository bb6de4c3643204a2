/*
 * Lets the user select saved PPT history entries in a two-column grid and delete them. initData
 * creates the adapter first and then wires the back, select-all and delete controls, all of which
 * read the adapter's selection. Last, it loads the saved history into the adapter. A deletion
 * removes the selected entries from the stored history through AppUtils, saves it, and only then
 * drops them from the adapter. The select-all label text also serves as the toggle state.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.FragmentManagerPptBinding;
import com.cynemex.ai48_1.dialog.PublicDialog;
import com.cynemex.ai48_1.entity.IDialogCallBack;
import com.cynemex.ai48_1.entity.PPTBean;
import com.cynemex.ai48_1.ui.adapter.ManagerPptAdapter;
import com.cynemex.ai48_1.util.AppUtils;

import java.util.LinkedList;

public class ManagerPPtFragment extends BaseFragment<FragmentManagerPptBinding> {
    private void finishHostActivity(View v) {
        requireActivity().finish();
    }

    /**
     * Storage is updated before the adapter. If loading or saving throws, the error is printed and
     * the adapter keeps its entries. Removal goes by PPTBean equality, dropping the first equal
     * entry for each selected bean.
     */
    public final void deleteSelectedDatas() {
        try {
            LinkedList<PPTBean> all = AppUtils.loadHistory();
            for (PPTBean bean : adapter.getSelectedPpts()) {
                all.remove(bean);
            }
            AppUtils.saveHistory(all);
            adapter.deleteSelected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created in initRecyclerView; every listener set in initData uses it, so initRecyclerView
     * must run first.
     */
    public ManagerPptAdapter adapter;

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_manager_ppt;
    }

    @Override
    public void initData() {
        initRecyclerView();
        viewBinding.backButton.setOnClickListener(this::finishHostActivity);
        viewBinding.selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the state: "全选" means a tap selects everything, and any other
                // text clears the selection and hides the delete bar.
                if (viewBinding.selectAllText.getText().toString().equals("全选")) {
                    viewBinding.selectAllText.setText("反选");
                    adapter.selectAll();
                    viewBinding.deleteText.setText("删除（" + adapter.getSelectedPpts().size() + "条）");
                    viewBinding.deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    viewBinding.selectAllText.setText("全选");
                    adapter.clearSelection();
                    viewBinding.deleteText.setText("删除");
                    viewBinding.deleteLayout.setVisibility(View.GONE);
                }
            }
        });
        viewBinding.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adapter.getSelectedPpts().isEmpty()) {
                    // Dialog type 22 asks for confirmation; nothing is deleted until its ok
                    // callback runs.
                    PublicDialog dialog = PublicDialog.createWithType(22);
                    dialog.setCallback(new IDialogCallBack() {
                        @Override
                        public void ok(String txt) {
                            deleteSelectedDatas();
                            // If the list ends up empty the host activity closes; otherwise the
                            // labels are recomputed from the adapter the same way
                            // onSelectionChanged does.
                            if (adapter.getItemCount() == 0) {//如果删除后列表为空，退出当前界面
                                requireActivity().finish();
                            } else {
                                viewBinding.selectAllText.setText(adapter.getSelectedPpts().size() == adapter.getItemCount() ? "反选" : "全选");
                                viewBinding.deleteText.setText("删除（" + adapter.getSelectedPpts().size() + "条）");
                                viewBinding.deleteLayout.setVisibility(adapter.getSelectedPpts().isEmpty() ? View.GONE : View.VISIBLE);
                                viewBinding.selectAllText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), "PublicDialog22");
                }
            }
        });
        // If the history cannot be loaded, the error is printed and the grid stays empty.
        try {
            LinkedList<PPTBean> all = AppUtils.loadHistory();
            adapter.setPpts(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initRecyclerView() {
        adapter = new ManagerPptAdapter();
        viewBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        viewBinding.recyclerView.setLayoutManager(layoutManager);
        viewBinding.recyclerView.setAdapter(adapter);
        adapter.setListener(new ManagerPptAdapter.PptActionListener() {
            @Override
            public void onItemClick(View view, int position, PPTBean data) {
            }

            @Override
            public void onSelectionChanged(int position) {
                // The label becomes "反选" only when every item is selected. With 2 of 3 selected it
                // shows "全选" and "删除（2条）" with the delete bar visible; with none selected the bar
                // is hidden.
                viewBinding.selectAllText.setText(adapter.getSelectedPpts().size() == adapter.getItemCount() ? "反选" : "全选");
                viewBinding.deleteText.setText("删除（" + adapter.getSelectedPpts().size() + "条）");
                viewBinding.deleteLayout.setVisibility(adapter.getSelectedPpts().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    public static ManagerPPtFragment newInstance() {
        return new ManagerPPtFragment();
    }
}
