/*
 * Adds view wiring to MemberFragment. onCreate installs this instance's notifier, registers the
 * fragment and copies the "type" argument into type. onCreateView keeps the parent's view or
 * inflates fragment_finds. onViewCreated then notifies the injector, which resolves the ListView
 * and calls setupList. onDestroyView drops the cached view and list reference.
 */
package com.renranor.houserropertyshop.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renranor.houserropertyshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemberFragment_
  extends MemberFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Cached so internalFindViewById can search this fragment's own view tree.
   */
  private View rootView;
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  private void initialize(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }
  
  private void readArguments()
  {
    Bundle arguments = getArguments();
    // A missing key leaves type unchanged, which is null unless set elsewhere.
    if ((arguments != null) && (arguments.containsKey("type"))) {
      this.type = arguments.getString("type");
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      // Only inflated when the parent supplies no view; attachToRoot is false because the
      // framework attaches the returned view itself.
      this.rootView = inflater.inflate(R.layout.fragment_finds, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, so listView is assigned only once the view exists.
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.listView = ((ListView)hasViews.internalFindViewById(R.id.fragment_listview));
    // Runs on every view creation, for example when the fragment comes back from the back stack,
    // so the list is rebuilt each time.
    setupList();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Same swap as in the activities: registration in initialize goes to this injector, and the
    // previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Null before the view is created and after onDestroyView() clears it.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Releases the destroyed view tree; the next onCreateView sets rootView again before any
    // lookup.
    this.rootView = null;
    this.listView = null;
  }
}
