/*
 * Runs submitted tasks on one shared cached thread pool, which reuses idle threads and creates new
 * ones as needed.
 */
package com.welriren.impl.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor
{
  private static ExecutorService executor = Executors.newCachedThreadPool();
  
  public static void execute(Runnable task)
  {
    executor.execute(task);
  }
}
