package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class DetailsDialog extends JDialog {
	
	// Стандартные размеры окна
	public static final Dimension DEFAULT_SIZE = new Dimension(350, 100);
	public static final Dimension EXPANDED_SIZE = new Dimension(350, 250);
	public static final Dimension COLLAPSED_SIZE = new Dimension(350, 100);
	public static final Dimension MAX_SIZE = new Dimension(800, 600);
	public static final Dimension PREFERRED_SIZE = new Dimension(350, 80);
	
	// Панель для отображения детальной информации
	private JScrollPane detailScroll;
	private JTextArea detailArea;
	
	ActionListener closeListener = event -> {
		setVisible(false);
	};
	
	/**
	 * Конструктор диалогового окна с сообщением.
	 *
	 * @param title    Заголовок окна.
	 * @param message  Основное сообщение.
	 * @param details  Подробная информация.
	 * @param owner    Окно-владелец.
	 */
	public DetailsDialog(String title, String message, String details, Window owner) {
		
		super(owner, ModalityType.APPLICATION_MODAL);
		if (owner != null)
			setLocationRelativeTo(owner);
		
		// Установка закрытия окна по ESCAPE
		KeyStroke escStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeListener, escStroke, JComponent.
				WHEN_IN_FOCUSED_WINDOW);
		
		// Устанавливаем размеры окна по умолчанию (минимальные размеры)
		setMinimumSize(DEFAULT_SIZE);
		setTitle(title);
		
		// Создаем компоненты
		final JTextArea mainArea = new JTextArea();
		mainArea.setEditable(false);
		if (message != null) {
			mainArea.setText(message);
		} else {
			mainArea.setText(""); // если message равен null, очистить
		}
		final JButton okButton = new JButton();
		okButton.setText(s[6]);
		final JButton detailButton = new JButton();
		detailButton.setText(s[7]);
		
		// Панель с кнопками
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(detailButton);
		
		// Основная панель
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(mainArea, s[1]);
		mainPanel.add(buttonPanel, s[0]);
		getContentPane().add(mainPanel, s[8]);
		
		// Панель для отображения деталей
		detailScroll = new JScrollPane();
		getContentPane().add(detailScroll, s[12]);
		
		// Текстовая область деталей
		detailArea = new JTextArea();
		detailArea.setEditable(false);
		if (details != null) {
			detailArea.setText(details);
		} else {
			detailArea.setText(""); // если details равен null, очистить
		}
		detailScroll.setViewportView(detailArea);
		detailScroll.setVisible(false); // Скрываем детали по умолчанию
		
		// Обработчики событий
		okButton.addActionListener(e -> setVisible(false));
		detailButton.addActionListener(e -> {
			if (detailScroll.isVisible()) {
				detailScroll.setVisible(false);
				detailButton.setText(s[9]);
				setMinimumSize(COLLAPSED_SIZE);
			} else {
				detailScroll.setVisible(true);
				detailButton.setText(s[3]);
				setMinimumSize(EXPANDED_SIZE);
				setMaximumSize(MAX_SIZE);
			}
			setPreferredSize(PREFERRED_SIZE);
			revalidate();
			repaint();
			pack();
		});
		
		scrollToTop();
	}
	
	/**
	 * Прокрутить текст в области детальной информации к началу.
	 */
	public void scrollToTop() {
		detailArea.setCaretPosition(0);
	}
	
	/**
	 * Дописать содержимое текстовой области детальной информации в файл.
	 *
	 * @param filename Начало имени файла, к которому добавляются отметка времени и расширение.
	 */
	public void saveToFile(String filename) {
		Path dir = AppSettings.getInstance().getLogPath();
		String timestamp = new SimpleDateFormat(s[11]).
				format(new Date()).replace("", "").replace("", "");
		String fullFilename = filename + "" + timestamp + FileFormat.DETAILS.
				getExtension();
		
		try (PrintWriter writer = new PrintWriter(new FileWriter(dir.resolve(fullFilename).
				toFile(), true))) {
			// Записываем содержимое текстовой области
			writer.println(detailArea.getText());
			writer.flush();
		} catch (IOException e) {
			Log.logger.error(s[4] + e.getMessage());
			Log.logger.error(Log.getStackTrace(e));
		}
	}
	
	/**
	 * Основной метод для тестирования диалога.
	 *
	 * @param args Аргументы командной строки.
	 */
	public static void main(String[] args) {
		String title = s[2];
		String message = s[10];
		String details = s[5];
		new DetailsDialog(title, message, details, null).setVisible(true);
	}
	
	private static final String[] s;
	
	// Декодирование таблицы строк
	static {
		final String[] strings = new String[13];
		final int[] mask = { 7, 117, 38, 94, 88, 95, 52 };
		int index = 0;
		String str = "";
		int length = str.length();
		char key = 5;
		int seed = 89;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] ch = str.substring(i, i + key).toCharArray();
			int n = 0;
			do {
				ch[n] ^= seed ^ mask[n % 7];
			} while (++n < ch.length);
			strings[index++] = new String(ch).intern();
			if ((i += key) < length) {
				key = str.charAt(i);
			} else if (!lastPart) {
				// вторая часть таблицы упакована отдельно
				str = "";
				length = str.length();
				key = 19;
				seed = 74;
				i = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		s = strings;
	}
	
}
