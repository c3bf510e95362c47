package unnamed;

/**
 * The text copy of what a panel shows of its target: the target's title, then one line per value.
 */
public final class PanelFactory {

	private PanelFactory() {
	}

	/**
	 * A form over the tuning values a holder class keeps in its public static fields: a check box for each flag
	 * and a number field for each number, under the field's name. An edit is stored in the field at once.
	 */
	public static javax.swing.JComponent createComponent(Class<?> holder) {
		javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 4, 2));
		for (java.lang.reflect.Field field : holder.getFields()) {
			int modifiers = field.getModifiers();
			if (!java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)) {
				continue;
			}
			Class<?> type = field.getType();
			try {
				if (type == boolean.class) {
					javax.swing.JCheckBox box = new javax.swing.JCheckBox("", field.getBoolean(null));
					box.addActionListener(e -> store(field, box.isSelected()));
					form.add(new javax.swing.JLabel(field.getName()));
					form.add(box);
				} else if (type == int.class || type == float.class || type == double.class) {
					javax.swing.JFormattedTextField text = new javax.swing.JFormattedTextField(field.get(null));
					text.addPropertyChangeListener("value", e -> {
						Number value = (Number) text.getValue();
						store(field, type == int.class ? (Object) value.intValue()
								: type == float.class ? (Object) value.floatValue() : (Object) value.doubleValue());
					});
					form.add(new javax.swing.JLabel(field.getName()));
					form.add(text);
				}
			} catch (IllegalAccessException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		return form;
	}

	private static void store(java.lang.reflect.Field field, Object value) {
		try {
			field.set(null, value);
		} catch (IllegalAccessException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** A panel of the target: its title, then a row with the name and the value of each of its keys. */
	public static javax.swing.JComponent createPanel(Alignment2 target) {
		javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 4, 2));
		form.setBorder(javax.swing.BorderFactory.createTitledBorder(target.getDisplayName()));
		target.getKeys().forEach(key -> {
			form.add(new javax.swing.JLabel(key.getLabel().toString()));
			form.add(new javax.swing.JLabel(String.valueOf(target.getValue(key))));
		});
		return form;
	}

	/** The title line followed by "key: value" lines for each key of the target. */
	public static String createFor(Alignment2 target) {
		StringBuilder text = new StringBuilder(target.getDisplayName()).append(System.lineSeparator());
		target.getKeys().forEach(key -> text.append(key.name()).append(": ").append(target.getValue(key))
				.append(System.lineSeparator()));
		return text.toString();
	}
}
