/*
 * Background job that has an ImageCache acquire an image by name, publishing progress 0 before the
 * call and 100 after it.
 */
package unnamed;

public class LoadTask extends ProgressWorker {

	private String name2=null;
	private ImageCache exporter=null;
	private static int[] token;

	static {
		if (getToken() != null) {
			setToken(new int[4]);
		}
	}

    public LoadTask(String name,ImageCache exporter,ProgressPanel progressPanel) {
			super(progressPanel);
			this.name2 = name;
			this.exporter=exporter;
	        

    }

	@Override
	public Integer doInBackground() {
		

		super.doInBackground();

		 // Math.min caps the value at 100, so these two calls publish exactly 0 and 100.
		 publish(new Integer[] {Math.min(0,100)});
		 
		 exporter.acquireImage(this.name2,this.name2);
		 
		 publish(new Integer[] {Math.min(100,100) });

		 if (TokenSource.getToken() != null) {
			 setToken(new int[2]);
		 }
		
		return null;
   }

	public static void setToken(int[] token) {
		LoadTask.token = token;
	}

	public static int[] getToken() {
		return token;
	}
    }
