/*
 * Builds an always-on-top Swing window that moves and rotates one scene item's element with
 * sliders and can step it through the item's time range. The constructor lays out the info,
 * transform and time panels, then initializes the scene and calls resetValues, which centers every
 * slider and runs a first updateView. updateView turns the shared offset, angle and center fields
 * into one transform, applies it to the element, and passes it down to the child items through the
 * recursive applyTransforms. Each slider listener is given this frame, so every listener works on
 * the same field state.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point3;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

/**
 * position editor
 */
public class PositionEditorFrame extends JFrame {

	private JPanel PANEL_CONTENT;
	private JPanel mainPanel;
	private JPanel infoPanel = null;
	private JPanel transformPanel;
	private JPanel timePanel;
	
	/**
	 * Element of the edited scene item; every transform built here is applied to it.
	 */
	Element3 subject = null;
	
	Project2 controller = null;
	
	ItemRecord scene = null;
	
	/**
	 * Translation, rotation angle and pivot that updateView reads to build its transform;
	 * resetValues sets offset and angle back to zero.
	 */
	Vector3 offset = new Vector3(); 
	double posX = 0;
	double posY = 0;
	double posZ = 0;
	Vector3 center = Vectors.center();
	double angle = 0;
	
	private JSlider rotXSlider;
	private JSlider rotYSlider;
	private JSlider rotZSlider;
	
	/**
	 * Hold the midpoint of each rotation slider, set by createSlider when a spec's name matches
	 * the matching STRINGS label.
	 */
	double rotX = 0;
	double rotY = 0;
	double rotZ = 0;
	
	private JSlider xslider;
	private JSlider timeSlider;
	private JSlider yslider;
	private JSlider zslider;
	
	/**
	 * UI texts and MigLayout constraint strings, decoded once in the static block and used by
	 * index everywhere else.
	 */
	private static final String[] STRINGS;

	// decodes the UI texts, stored in two packed parts
	static
	{
		// Holds 33 entries, enough for the highest index used (32).
		String[] strings = new String[33];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 13;
		int key = 105;
		boolean lastPart = false;
		int pos = -1;
		while(true)
		{
			pos++;
			// Each chunk starts just past its length character, so pos is moved forward one before
			// the substring is taken.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 57;
					break;
				}
				// Each character is XORed with the key combined with one of seven masks, picked in
				// turn by its place in the chunk.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			strings[count++] = new String(chars).intern();
			// The character after a chunk holds the length of the next chunk; once the packed text
			// runs out, decoding moves to the second part.
			if((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if(lastPart)
				break;
			// The second part is read with its own first chunk length and key; lastPart makes the
			// loop stop when that part ends.
			packed = "";
			packedLength = packed.length();
			chunkLength = 10;
			key = 10;
			lastPart = true;
			pos = -1;
		}
		STRINGS = strings;
	}
	
	public PositionEditorFrame(final AppContext appFrame, ItemRecord scene) {
		
		// With no scene item the frame is left without content or listeners.
		if(scene == null)
			return;
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		
		setPreferredSize( new Dimension(700, 700) );
		
		PANEL_CONTENT = new JPanel();
		PANEL_CONTENT.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(PANEL_CONTENT);
		PANEL_CONTENT.setLayout(new MigLayout("", STRINGS[28], STRINGS[8]));
		
		setAlwaysOnTop(true);
		
		// The controller's model is used by the apply button to refresh and update nodes and
		// groups.
		controller = appFrame.getController();
		
		this.scene = scene;
		subject = scene.getElement();
		
		if(subject == null)
			return;
		
		if(this.scene == null)
			return;
		
		//main panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[23]));
		PANEL_CONTENT.add(mainPanel, STRINGS[14]);
			
		//info panel
		{
			infoPanel = new JPanel();
			infoPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[3]));
			infoPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[15], TitledBorder.CENTER, TitledBorder.TOP, null, null ) );
			mainPanel.add( infoPanel, STRINGS[14] );
			
			JLabel lblElementName = new JLabel( STRINGS[29] );
			infoPanel.add( lblElementName, STRINGS[25]);
			
			JLabel element_name = new JLabel( subject.getName() );
			infoPanel.add( element_name, STRINGS[18]);
			
			JButton apply = new JButton( STRINGS[20] );
			// Applies an identity transform with the element's own property map. For a Node2 it
			// refreshes the model and updates the node in the active scene, and stops there when
			// no scene is active or no keys are loaded. A Group2 is updated only when a scene is
			// active.
			apply.addActionListener( e -> {
            String[] keys = ScheduleFrame.getKeys();
            Transform transform;
            transform = new Transform();
            transform.setIdentity();
            subject.applyTransform(transform, subject.getPropertyMap(), true, true, true, true);
            if(subject instanceof Node2)
            {
                controller.getModel().refresh((SceneObject)subject);
                if(controller.getModel().getActiveScene() == null)
                    return;
                controller.getModel().updateNode((Node2)subject, controller.getModel().getActiveScene(), null);
                if(keys == null)
                    return;
            }
            if((subject instanceof Group2) && controller.getModel().getActiveScene() != null)
                controller.getModel().updateGroup((Group2)subject, controller.getModel().getActiveScene());
        } );
			infoPanel.add( apply, STRINGS[4]);
			
			JButton btnReset = new JButton( STRINGS[32] );
			btnReset.addActionListener( e -> {
            resetValues();
        } );
			infoPanel.add( btnReset, STRINGS[6]);
		}
		
		//transform panel
		{
			transformPanel = new JPanel();
			transformPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[3]));
			transformPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[16], TitledBorder.CENTER, TitledBorder.TOP, null, null ) );
			mainPanel.add( transformPanel, STRINGS[0]);
			
			// createSlider returns null for a disabled or hidden spec, so any slider field may
			// stay null; resetValues checks each one.
			SliderSpec sx = this.scene.getSliderSpecs().x;
			SliderSpec sy = this.scene.getSliderSpecs().y;
			SliderSpec sz = this.scene.getSliderSpecs().z;
			SliderSpec rx = this.scene.getSliderSpecs().rotX;
			SliderSpec ry = this.scene.getSliderSpecs().rotY;
			SliderSpec rz = this.scene.getSliderSpecs().rotZ;
			// Shared row counter: each slider that is built takes the next row, and skipped specs
			// leave no gap.
			Counter sliderIndex = new Counter(0);
			xslider = createSlider(sx, sliderIndex);
			yslider = createSlider(sy, sliderIndex);
			zslider = createSlider(sz, sliderIndex);
			rotXSlider = createSlider(rx, sliderIndex);
			rotYSlider = createSlider(ry, sliderIndex);
			rotZSlider = createSlider(rz, sliderIndex);
			
		//time panel
			timePanel = new JPanel();
			timePanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[3]));
			timePanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[1], TitledBorder.CENTER, TitledBorder.TOP, null, null ) );
			mainPanel.add( timePanel, STRINGS[27]);
			
			// The time slider is built only when the item has a time range; the current property
			// map is applied again first.
			if(scene.getTimeRange() != null)
			{
				PropertyMap originalState = scene.getCurrentPropertyMap();
				scene.applyPropertyMap(originalState);
				timeSlider = createTimeSlider();
			}
		}
		
		// Runs after the UI is built; resetValues comes last so that the first updateView sees the
		// initialized scene.
		scene.initialize();
		if(scene.getTimeRange() != null)
			scene.initializeTime();
		
		resetValues();
	}

	private void resetValues() {
		//values:
		offset.set(0.0F, 0.0F, 0.0F);
		angle = 0;
		if(xslider != null)
			xslider.setValue( (xslider.getMaximum() + xslider.getMinimum()) / 2 );
		if(yslider != null)
			yslider.setValue( (yslider.getMaximum() + yslider.getMinimum()) / 2 );
		if(zslider != null)
			zslider.setValue( (zslider.getMaximum() + zslider.getMinimum()) / 2 );
		if(rotXSlider != null)
			rotXSlider.setValue( (rotXSlider.getMaximum() + rotXSlider.getMinimum()) / 2 );
		if(rotYSlider != null)
			rotYSlider.setValue( (rotYSlider.getMaximum() + rotYSlider.getMinimum()) / 2 );
		if(rotZSlider != null)
			rotZSlider.setValue( (rotZSlider.getMaximum() + rotZSlider.getMinimum()) / 2 );
		if(timeSlider != null)
			timeSlider.setValue(0);
		updateView(true, true);
	}

	/**
	 * Makes one slider step per second between start and end. For example, a start and end 60,000
	 * ms apart give 60 steps and a major tick every 6.
	 */
	private JSlider createTimeSlider() {
		JSlider jsl_time = null;
		JLabel jl_time = new JLabel(STRINGS[19]);
		timePanel.add(jl_time, STRINGS[10]);
		
		long min_millis = scene.getStartTime().getTimeInMillis();
		long max_millis = scene.getEndTime().getTimeInMillis();
		long steps = (max_millis - min_millis) / 1000;
		
		jsl_time = new JSlider(0, 0, (int) steps, 0);
		
		// The listener is given min_millis, the start the slider's second count is measured from.
		jsl_time.addChangeListener(new SliderTimeListener(this, min_millis));

		jsl_time.setMajorTickSpacing( (int) steps / 10 );
		jsl_time.setPaintTicks(true);
		jsl_time.setPaintLabels(true);
		
		timePanel.add( jsl_time, STRINGS[5] );
		return jsl_time;
	}

	/**
	 * Adds a label and slider row for one spec. The slider starts at the midpoint, for example 25
	 * for a range of 0 to 50, and its listener is told that midpoint.
	 */
	private JSlider createSlider(final SliderSpec sliderSpec,
			Counter sliderIndex) {
		ScheduleFrame.getKeys();
		JSlider jsl_factor = null;
		if(!sliderSpec.enabled || !sliderSpec.visible)
			return jsl_factor;
		JLabel jl_factor = new JLabel( sliderSpec.name ); 
		// The label and slider use the same row index, with different constraint text around it.
		transformPanel.add( jl_factor, STRINGS[22] + sliderIndex.get() + STRINGS[12]);
		int middle = (int) (sliderSpec.min + sliderSpec.max) / 2;
		jsl_factor = new JSlider(0, (int)sliderSpec.min, (int)sliderSpec.max, middle);
		
		if( sliderSpec.name.equals( STRINGS[11] ) ) {
			posX = middle;
		}
		if( sliderSpec.name.equals( STRINGS[13] ) ) {
			posY = middle;
		}
		if( sliderSpec.name.equals( STRINGS[24] ) ) {
			posZ = middle;
		}
		if( sliderSpec.name.equals( STRINGS[26] ) ) {
			rotX = middle;
		}
		if( sliderSpec.name.equals( STRINGS[31] ) ) {
			rotY = middle;
		}
		if( sliderSpec.name.equals( STRINGS[21] ) ) {
			rotZ = middle;
		}
		jsl_factor.addChangeListener(new SliderChangeListener(this, middle, sliderSpec));
		jsl_factor.setMajorTickSpacing((int) sliderSpec.majorTickSpacing);
		jsl_factor.setPaintTicks(true);
		jsl_factor.setPaintLabels(true);
		transformPanel.add(jsl_factor, STRINGS[9] + sliderIndex.get() + STRINGS[30]);
		sliderIndex.set(sliderIndex.get() + 1);
		return jsl_factor;
	}

	/**
	 * Converts offset through the color scale to get the translation, and uses the absolute
	 * converted unit vector as the scale. currentFrame picks the item's current property map over
	 * the element's own map. The element's resolved state then becomes the scene transform passed
	 * to the children.
	 */
	void updateView(boolean updateLabels, boolean currentFrame) {
		ColorScale scale = AppContext3.getInstance().getColorScale();
		Vector3 translate = scale.convert(offset, true);
		
		Vector3 scale3 = scale.convert( new Vector3(1.0, 1.0, 1.0), true );
		scale3.x = Math.abs( scale3.x );
		scale3.y = Math.abs( scale3.y );
		scale3.z = Math.abs( scale3.z );
		
		Transform2 sceneTransform1 = new Transform2();
		sceneTransform1.setIdentity();
		Transform transform = TransformUtil.create(translate.x, translate.y, translate.z, angle, center.x, center.y, center.z, sceneTransform1.m03, sceneTransform1.m13, sceneTransform1.m23, scale3.x, scale3.y, scale3.z);
		
		PropertyMap propertyMap = null;
		if(currentFrame)
			propertyMap = scene.getCurrentPropertyMap();
		else
			propertyMap = subject.getPropertyMap();
		
		subject.applyTransform(transform, propertyMap, true, true, updateLabels, true);
		Transform sceneTransform = new Transform(FormHelper.resolveState(propertyMap, subject));
		applyTransforms(scene, transform, sceneTransform, updateLabels);
	}

	/**
	 * Applies the parent transform to every child item and, through recursion, to their children.
	 * Each child gets the product of the scene transform, the parent transform and the inverse
	 * scene transform, then its own original transform. Its children get that product without its
	 * original transform, because the recursive call comes before the last mul.
	 */
	private void applyTransforms(ItemRecord scene, Transform parentTransform, Transform sceneTransform, boolean updateSurface) {
		String[] keys = ScheduleFrame.getKeys();
		
		ArrayList children = scene.getChildren();
		if(children == null || children.size() <= 0) {
			return;
		}
		
		// Parent bounds; each auto-hidden child's size is measured against them.
		Bounds bounds = ((SceneObject) scene.getElement()).getBounds();
		
		// A single matrix for all siblings, reset to identity for each one; the recursive call
		// only reads it, so changing it afterward is harmless.
		Transform sceneTransform1 = new Transform();
		Iterator iterator = children.iterator();
		while(iterator.hasNext())
		{
			ItemRecord childScene = (ItemRecord)iterator.next();
			SceneElement mediaElement = (SceneElement)childScene.getSceneElements().get( 0 );
			boolean b = mediaElement.isAutoHide();
			Element3 childElement = childScene.getElement();
			if(b)
			{
				Point3 bbox_len = ((SceneObject) childElement).getBounds().getSize();
				// large children are only skipped when no keys are loaded
				if(bounds.sizeRatio(bbox_len.x, bbox_len.y, bbox_len.z) > 0.1 && keys == null)
					continue;
				if(mediaElement.isAutoHide())
				{
					// Option type 0 is yes/no, and a result of 0 is yes, which turns auto-hide off
					// for this child.
					if( JOptionPane.showConfirmDialog( this, STRINGS[2], STRINGS[7], 0) == 0) {
						mediaElement.setAutoHide(false);
					}
				}
			}
			sceneTransform1.setIdentity();
			PropertyMap propertyMap = childElement.getPropertyMap();
			Transform originalTransform = new Transform(FormHelper.resolveState(propertyMap, childElement));
			
			sceneTransform1.mul(sceneTransform);
			sceneTransform1.mul(parentTransform);
			
			Transform parentTransform1 = new Transform( sceneTransform );
			parentTransform1.invert();
			if(parentTransform1 != null) {
				sceneTransform1.mul(parentTransform1);
			}
			
			applyTransforms(childScene, sceneTransform1, sceneTransform, updateSurface);
			sceneTransform1.mul(originalTransform);
			childElement.applyTransform(sceneTransform1, propertyMap, false, true, updateSurface, true);
		}
	}
}
