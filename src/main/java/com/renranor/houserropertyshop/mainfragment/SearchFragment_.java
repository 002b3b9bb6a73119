/*
 * Extends SearchFragment to supply its views and click handling. onCreateView uses the superclass
 * view or inflates f_search, and onViewCreated makes annotationHelper call onViewChanged.
 * onViewChanged looks up the widgets into the superclass fields, attaches listeners that forward
 * to search, clearHistory, toggleLabel and openHistoryItem, and then calls initViews. onCreate
 * must run first so that this fragment is registered with annotationHelper. onDestroyView drops
 * each view reference, so a later onCreateView and onViewCreated pair binds fresh ones.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.utils.ClearEditText;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
  extends SearchFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Layout root from onCreateView; internalFindViewById searches only inside it.
   */
  private View rootView;
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A non-null view from the superclass wins; f_search is inflated only as a fallback, with
    // attachToRoot false so the fragment manager attaches it later.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.f_search, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Only listeners registered while annotationHelper was the current notifier (see onCreate) receive
    // this call.
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews finder)
  {
    // A lookup yields null when the id is absent from the layout, which is why each listener below
    // is guarded by a null check.
    leftBtn = ((RelativeLayout)finder.internalFindViewById(R.id.left_btn));
    titleView = ((TextView)finder.internalFindViewById(R.id.title_tv));
    hintView = ((TextView)finder.internalFindViewById(R.id.sousuo_tv));
    labelGrid = ((GridView)finder.internalFindViewById(R.id.gridView));
    resultList = ((NoScrollListView)finder.internalFindViewById(R.id.hrstory_listview));
    searchInput = ((ClearEditText)finder.internalFindViewById(R.id.search_edt));
    View view_delhistory = finder.internalFindViewById(R.id.delhistory);
    if (hintView != null) {
      hintView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SearchFragment_.this.search();
        }
      });
    }
    if (view_delhistory != null) {
      view_delhistory.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SearchFragment_.this.clearHistory();
        }
      });
    }
    if (labelGrid != null) {
      labelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // The grid and list handlers pass only the adapter position; the superclass maps it to
          // its own data.
          SearchFragment_.this.toggleLabel(position);
        }
      });
    }
    if (resultList != null) {
      resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          SearchFragment_.this.openHistoryItem(position);
        }
      });
    }
    // Runs after all fields and listeners are set, so initViews can use every bound widget.
    initViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swaps in annotationHelper so that init's registerOnViewChangedListener attaches this
    // fragment to it rather than to whatever notifier was current; the previous notifier is
    // restored right after super.onCreate.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null before onCreateView and after onDestroyView() clears rootView.
    return rootView == null ? null : (T)rootView.findViewById(id);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clearing the references after super.onDestroyView keeps the fragment from holding a
    // destroyed view hierarchy, and makes internalFindViewById return null until the next
    // onCreateView.
    rootView = null;
    leftBtn = null;
    titleView = null;
    hintView = null;
    labelGrid = null;
    resultList = null;
    searchInput = null;
  }
}
