/*
 * Shows why the order was cancelled and returns the app to a new order. Pressing OK or back both
 * call newOrder on the app state.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lime.taxi.key.lib.R;

public class frmCanceledOrder extends AbstractBaseFragment
{
	TextView tvReason, tvComment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmcancelorder, container, false);
		tvReason = (TextView)res.findViewById(R.id.tvReason);
		tvComment = (TextView)res.findViewById(R.id.tvComment);
		// INVISIBLE hides the comment while keeping its space in the layout.
		tvComment.setVisibility(View.INVISIBLE);		
	
		tvReason.setText(getSession().getAppState().getDisplayDataIfCorrectState().getCancel_reason());
		
		Button btnOk = (Button)res.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSession().getAppState().newOrder();
			}
		});
		
		return res;
	}
 
	@Override
	public boolean onBackPressed() {
		getSession().getAppState().newOrder();
		// Returning true marks the back press handled, so newOrder is the only effect.
		return true;
	}
}
