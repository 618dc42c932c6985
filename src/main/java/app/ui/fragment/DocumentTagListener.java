/*
 * Handles actions on DocumentFragment's recommended tags. A click copies the tag into the
 * EditTagView, refusing when the view already holds ten tags or the same tag. A long click
 * vibrates and marks exactly that recommendation as selected. A delete removes the recommendation
 * from the fragment's list, tells the fragment its position, and then notifies the adapter.
 */
package app.ui.fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.adapter.RecommendTagAdapter;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.fragment.DocumentFragment;
import com.talralix.vfrj.eut.view.EditTagView;

import com.blankj.utilcode.util.VibrateUtils;

public class DocumentTagListener implements RecommendTagAdapter.TagActionListener {
  public final DocumentFragment fragment;
  public final EditTagView tagView;

  public DocumentTagListener(DocumentFragment fragment, EditTagView tagView) {
    this.fragment = fragment;
    this.tagView = tagView;
  }

  @Override
  public void onTagClick(String tag) {
    // The limit is checked before the duplicate test, so with ten tags even an existing tag
    // reports the limit toast.
    if (tagView.getTagList().size() == 10) {
      ToastUtils.showShort(R.string.toast_most_tag);
      return;
    }
    // contains compares with equals, so only an exact, case-sensitive match counts as a duplicate.
    if (tagView.getTagList().contains(tag)) {
      ToastUtils.showShort(R.string.toast_exist_tag);
    } else {
      tagView.addTag(tag);
    }
  }

  @Override
  public void onTagLongClick(int position) {
    VibrateUtils.vibrate(50L);

    // Clearing every flag first keeps at most one recommendation selected. The position must be a
    // valid index into the list.
    for (TagResult item : DocumentFragment.getRecommendTags(fragment)) {
      item.isSelect = false;
    }
    DocumentFragment.getRecommendTags(fragment).get(position).isSelect = true;
    DocumentFragment.getRecommendTagAdapter(fragment).notifyDataSetChanged();
  }

  @Override
  public void onTagDelete(int position, String tag) {
    // The item is removed before notifyItemRemoved so that the adapter sees the shrunken list when
    // it animates.
    DocumentFragment.getRecommendTags(fragment).remove(position);
    DocumentFragment.onRecommendTagRemoved(fragment, position);
    DocumentFragment.getRecommendTagAdapter(fragment).notifyItemRemoved(position);
  }
}
