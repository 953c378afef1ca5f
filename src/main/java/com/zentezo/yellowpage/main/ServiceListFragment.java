package com.zentezo.yellowpage.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.zentezo.yellowpage.adapter.SvcsAdapter;
import com.zentezo.yellowpage.entity.SvcsEntity;
import java.util.ArrayList;

/** One tab page of a catalog: its services and common numbers; a tapped one opens. */
public class ServiceListFragment extends Fragment {

	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ArrayList<SvcsEntity> rows = (ArrayList<SvcsEntity>) getArguments().getSerializable("svclist");
		ListView list = new ListView(getActivity());
		list.setAdapter(new SvcsAdapter(getActivity(), rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServiceOpener.openRow(getActivity(), rows.get(position), getActivity().getTitle().toString(), "secondpage");
			}
		});
		return list;
	}
}
