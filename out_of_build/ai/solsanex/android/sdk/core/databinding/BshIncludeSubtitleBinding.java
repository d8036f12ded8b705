/*
 * Wraps the subtitle overlay layout: inflate builds a FrameLayout root, and bind pulls out its one
 * CaptionsView by id. The binding exposes the root and that caption view.
 */
package ai.solsanex.android.sdk.core.databinding;

import ai.solsanex.android.sdk.core.R;
import ai.solsanex.android.sdk.core.video_view.captions.CaptionsView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BshIncludeSubtitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CaptionsView subsBox;

  private BshIncludeSubtitleBinding(@NonNull FrameLayout rootView, @NonNull CaptionsView subsBox) {
    this.rootView = rootView;
    this.subsBox = subsBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BshIncludeSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BshIncludeSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, then the root is added by hand when asked, so
    // bind always gets this layout's root.
    View root = inflater.inflate(R.layout.bsh_include_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BshIncludeSubtitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required view, so the exception raised below can only name subs_box.
      id = R.id.subs_box;
      CaptionsView subsBox = ViewBindings.findChildViewById(rootView, id);
      if (subsBox == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, or it throws ClassCastException.
      return new BshIncludeSubtitleBinding((FrameLayout) rootView, subsBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
