/*
 * Binds the views of an MCDComplaint layout to that fragment's fields and routes clicks on the
 * new-complaint button to checkComplaintValues. The constructor does all the lookups against the
 * given root view. unbind reverses them once, setting every field to null and removing the click
 * listener.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;

public class MCDComplaint_ViewBinding implements Unbinder {
  private MCDComplaint target;

  /**
   * Kept so that unbind can remove the listener from this view.
   */
  private View newComplaintButtonView;

  @UiThread
  public MCDComplaint_ViewBinding(final MCDComplaint target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error message.
    target.blockType = Utils.findRequiredViewAsType(source, R.id.t_btype, "field 'blockType'", TextView.class);
    target.blockName = Utils.findRequiredViewAsType(source, R.id.t_bname, "field 'blockName'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.t_floor, "field 'floor'", TextView.class);
    target.room = Utils.findRequiredViewAsType(source, R.id.t_room, "field 'room'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.t_cat, "field 'category'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.t_desc, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.datetext, "field 'date'", TextView.class);
    target.commonAreaDescription = Utils.findRequiredViewAsType(source, R.id.cdescription, "field 'commonAreaDescription'", TextView.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'categorySpinner'", Spinner.class);
    target.blockTypeSpinner = Utils.findRequiredViewAsType(source, R.id.block_type_spinner, "field 'blockTypeSpinner'", Spinner.class);
    target.blockNameSpinner = Utils.findRequiredViewAsType(source, R.id.block_name_spinner, "field 'blockNameSpinner'", Spinner.class);
    target.floorSpinner = Utils.findRequiredViewAsType(source, R.id.floor_spinner, "field 'floorSpinner'", Spinner.class);
    target.roomSpinner = Utils.findRequiredViewAsType(source, R.id.room_spinner, "field 'roomSpinner'", Spinner.class);
    target.descriptionSpinner = Utils.findRequiredViewAsType(source, R.id.desc_spinner, "field 'descriptionSpinner'", Spinner.class);
    target.timeSpinner = Utils.findRequiredViewAsType(source, R.id.time_spinner, "field 'timeSpinner'", Spinner.class);
    target.checkRoom = Utils.findRequiredViewAsType(source, R.id.check_room, "field 'checkRoom'", CheckBox.class);
    target.dateButton = Utils.findRequiredViewAsType(source, R.id.datebutton, "field 'dateButton'", AppCompatButton.class);
    target.roomLayout = Utils.findRequiredViewAsType(source, R.id.room_layout, "field 'roomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.newComplaintButton, "method 'checkComplaintValues'");
    newComplaintButtonView = view;
    // The debouncing listener drops a second click that follows the first too quickly, so a double
    // tap calls checkComplaintValues once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkComplaintValues();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MCDComplaint target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any later unbind fail the check above.
    this.target = null;

    target.blockType = null;
    target.blockName = null;
    target.floor = null;
    target.room = null;
    target.category = null;
    target.details = null;
    target.description = null;
    target.date = null;
    target.commonAreaDescription = null;
    target.categorySpinner = null;
    target.blockTypeSpinner = null;
    target.blockNameSpinner = null;
    target.floorSpinner = null;
    target.roomSpinner = null;
    target.descriptionSpinner = null;
    target.timeSpinner = null;
    target.checkRoom = null;
    target.dateButton = null;
    target.roomLayout = null;

    // Removing the listener stops the button from keeping a reference to the fragment through the
    // captured target.
    newComplaintButtonView.setOnClickListener(null);
    newComplaintButtonView = null;
  }
}
