/*
 * Wraps the default in-app message popup layout: a RelativeLayout root holding title and sub text
 * views and a close image. inflate builds the tree and passes the root to bind. bind finds the
 * three children by id and stores them in final fields. The root is kept twice, as the private
 * root and as the public popUpBackgroundColor field.
 */
package ai.solsanex.android.sdk.core.databinding;

import ai.solsanex.android.sdk.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DefaultInappMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView SubText;

  @NonNull
  public final TextView TitleText;

  @NonNull
  public final ImageView btnClosePopup;

  @NonNull
  public final RelativeLayout popUpBackgroundColor;

  private DefaultInappMessageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView SubText, @NonNull TextView TitleText, @NonNull ImageView btnClosePopup,
      @NonNull RelativeLayout popUpBackgroundColor) {
    this.rootView = rootView;
    this.SubText = SubText;
    this.TitleText = TitleText;
    this.btnClosePopup = btnClosePopup;
    this.popUpBackgroundColor = popUpBackgroundColor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultInappMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultInappMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching by hand below keeps bind working on this
    // layout's root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.default_inapp_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultInappMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups go SubText, TitleText, btnClosePopup and stop at the first miss. If SubText
      // and TitleText are found but btnClosePopup is not, the exception names btnClosePopup.
      id = R.id.SubText;
      TextView SubText = ViewBindings.findChildViewById(rootView, id);
      if (SubText == null) {
        break missingId;
      }

      id = R.id.TitleText;
      TextView TitleText = ViewBindings.findChildViewById(rootView, id);
      if (TitleText == null) {
        break missingId;
      }

      id = R.id.btnClosePopup;
      ImageView btnClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePopup == null) {
        break missingId;
      }

      // Not looked up: the root itself is cast and used, so this field and getRoot refer to the
      // same view.
      RelativeLayout popUpBackgroundColor = (RelativeLayout) rootView;

      return new DefaultInappMessageLayoutBinding((RelativeLayout) rootView, SubText, TitleText,
          btnClosePopup, popUpBackgroundColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
