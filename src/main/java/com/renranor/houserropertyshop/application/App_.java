/*
 * Keeps itself in a static field, then runs App's startup code.
 */
package com.renranor.houserropertyshop.application;

public final class App_
  extends App
{
  private static App instance;
  
  private void init()
  {
    
  }
  
  @Override
  public void onCreate()
  {
    instance = this;
    init();
    super.onCreate();
  }
}
