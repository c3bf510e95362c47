package unnamed;

public class AppContext2 extends AppContext4 {

	public AppContext2() {
	}
}
