package unnamed;

public class Circle extends Node2 {
	public Circle(AppContext4 host, Config2 config) {
		super(host, config);
	}
}
