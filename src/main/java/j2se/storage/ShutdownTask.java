package j2se.storage;

/** Closes the store when the virtual machine shuts down. */
final class ShutdownTask implements Runnable {
  private FileStore store;
  ShutdownTask(FileStore aStore) {
    store = aStore;
  }
  
  public final void run() {
    store.close();
  }
}
