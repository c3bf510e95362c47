/*
 * Opens an ItemListDialog2 over a new Axis with a null second argument.
 */
package unnamed;

class WindowLauncher implements Runnable {

    @Override
    public void run() {
        Axis source = new Axis();
        ItemListDialog2 itemListDialog = new ItemListDialog2(source, null);
        itemListDialog.setVisible(true);
    }
}
