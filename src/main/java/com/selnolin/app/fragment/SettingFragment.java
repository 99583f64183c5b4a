/*
 * Builds a settings screen as a vertical list of Layout_Item_1x1s rows, each given a title, a
 * second text and a click handler, with divider and spacer layouts inflated between them. The root
 * view is inflated once and kept in a field, so initUI runs only on the first onCreateView; later
 * calls hand back the same view after detaching it from its old parent. Two rows start activities
 * through explicit intents, and the rest are given click listeners with empty bodies.
 */
package com.selnolin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selnolin.app.AboutActivity;
import com.selnolin.app.FeekBackActivity;
import com.selnolin.app.R;
import com.selnolin.app.layout.Layout_Item_1x1s;

public class SettingFragment extends Fragment {
	
	/**
	 * Cached root view; it survives view destruction, so the rows are built once per fragment
	 * instance, not once per view creation.
	 */
	private View mRootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the caller attaches the returned view to the container
		// itself.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_setting, container,false);
			initUI();
		}
		// A reused view can still be a child of the previous container, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	/** 初始化UI*/
	private void initUI() {
		LinearLayout main_ll = (LinearLayout) mRootView.findViewById(R.id.setting_list);
		// Clears any children declared in the layout XML, so the list holds only the rows and
		// separators added below, in call order.
		main_ll.removeAllViews();
		Layout_Item_1x1s about = new Layout_Item_1x1s(getActivity());
		main_ll.addView(about);
		// The row is added to the list before updateView is called, and each row is its own view
		// instance.
		about.updateView("关于直客集", "", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent takes its context from the clicked view, not from getActivity().
				Intent intent=new Intent(v.getContext(),AboutActivity.class);
			    startActivity(intent);
			}
		});
		//横线
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);
		
		//横线空格
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, main_ll);
		
		// The two-argument inflate attaches to main_ll because root is non-null, so each divider
		// or spacer is appended directly after whatever was added before it.
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);
		
		Layout_Item_1x1s help = new Layout_Item_1x1s(getActivity());
		main_ll.addView(help);
		help.updateView("帮助中心", "", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});


		//横线
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);

		//横线空格
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, main_ll);

		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);

		Layout_Item_1x1s suggestion = new Layout_Item_1x1s(getActivity());
		main_ll.addView(suggestion);
		suggestion.updateView("意见反馈", "", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent=new Intent(arg0.getContext(),FeekBackActivity .class);
					startActivity(intent);
			}
		});


		//横线
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);

		//横线空格
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, main_ll);

		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);
		
		Layout_Item_1x1s customer = new Layout_Item_1x1s(getActivity());
		main_ll.addView(customer);
		customer.updateView("客服电话", "0000-00000000", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		//横线
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);
		
		//横线空格
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, main_ll);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);
		
		Layout_Item_1x1s terms = new Layout_Item_1x1s(getActivity());
		main_ll.addView(terms);
		terms.updateView("服务条款和版权信息", "", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		//横线
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, main_ll);
	}


	
	
}
