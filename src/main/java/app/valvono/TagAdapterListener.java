/*
 * Handles click, long-press and delete events from the recommended-tag adapter, which either edit
 * the tags in the EditTagView or change the activity's recommended tag list and refresh the
 * adapter.
 */
package app.valvono;

import com.blankj.utilcode.util.ToastUtils;
import com.talralix.vfrj.eut.DocCreateActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.adapter.RecommendTagAdapter;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.view.EditTagView;

import com.blankj.utilcode.util.VibrateUtils;

public class TagAdapterListener implements RecommendTagAdapter.TagActionListener {

    public final DocCreateActivity activity;
    public final EditTagView view;

    public TagAdapterListener(DocCreateActivity activity, EditTagView view) {
        this.activity = activity;
        this.view = view;

    }

    @Override
    public void onTagClick(String tag) {
        // Refuses the click once the view already holds ten tags, so this path alone can never
        // push the count past ten.
        if (view.getTagList().size() == 10) {
            ToastUtils.showShort(R.string.toast_most_tag);
            return;
        }
        // Duplicates are detected with List.contains, which compares by equals, so the same text
        // is rejected even as a different String instance.
        if (view.getTagList().contains(tag)) {
            ToastUtils.showShort(R.string.toast_exist_tag);
            return;
        }
        view.addTag(tag);
    }

    @Override
    public void onTagLongClick(int position) {
        VibrateUtils.vibrate(50L);
        // Leaves exactly one recommended tag selected: all flags are cleared first, then the
        // pressed one is set, then the whole adapter is redrawn.
        for (TagResult tag : DocCreateActivity.getTagList(activity)) {
            tag.isSelect = false;
        }
        DocCreateActivity.getTagList(activity).get(position).isSelect = true;
        DocCreateActivity.getRecommendTagAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void onTagDelete(int position, String tag) {
        // The backing list changes before notifyItemRemoved, which is the order RecyclerView
        // requires so that the positions it animates match the data.
        DocCreateActivity.getTagList(activity).remove(position);
        DocCreateActivity.invokeRemoveTagAt(activity,position);
        DocCreateActivity.getRecommendTagAdapter(activity).notifyItemRemoved(position);
    }
}
