/*
 * Holds the description of a graph read from a source: a toolbar, an optional title, graph-wide
 * flags and a background in the inner GraphInfo, and an ordered list of zones, each holding axes
 * that hold subsets with their annotations. Callers read it through getters, push default colours
 * down the tree, and reshape it with the move and delete methods, which address zones, axes and
 * subsets by list index and drop an axis or zone once it is left empty. upgradeGraphXML and
 * getGraphInfoNew rebuild the zone tree field by field: the first merges this graph's data with
 * the layout and styling of an older graph, the second makes a layout-only copy tagged through the
 * info list. Most methods walk the fields of ZoneXML, AxisXML and SubsetXML directly.
 */
package Graphs;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.TitleControl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * XMLgetter getting all needed informations from source to build graph.
 * Getter method to be provided for graphical progrms or graphs.
 *
 */
public class GraphXML {

  /**
   * Shared by reference with copies made by the copy constructor and getGraphInfoNew; stays null
   * until setToolbar or addToolbar.
   */
  protected ToolBar toolbar = null;
  /**
   * Order matters: every move and delete method takes positions in this list, and lastZone reads
   * its final element.
   */
  protected ArrayList<ZoneXML> zones = new ArrayList<ZoneXML>();
  protected TitleControl title = null;
  protected GraphInfo graphInfo = null;

  protected String type = null;
  protected boolean tableAllowed = true;
  /**
   * Tags read by upgradeGraphXML, where "ALL", "TOOLBAR" and "GRAPHINFO" decide whether toolbar
   * and title are taken from the older graph; getGraphInfoNew adds the last two.
   */
  protected ArrayList<String> info = new ArrayList<String>();

  /**
   * Starts with every GraphInfo flag true and no background, so the default-colour methods can
   * read graphInfo.hasTitle right away.
   */
  public GraphXML() { graphInfo = new GraphInfo(); }
  /**
   * Zones, title and graphInfo are rebuilt through copy constructors, but the info list and
   * toolbar are assigned, so both graphs then use the same list and toolbar.
   */
  public GraphXML(GraphXML other) {
    type = other.type;
    tableAllowed = other.tableAllowed;
    info = other.info;

    if(other.title != null)
      title = new TitleControl(other.title);
    toolbar = other.toolbar;
    for(ZoneXML z : other.zones)
      zones.add(new ZoneXML(z));

    // Reads other.graphInfo without a null check, so the source must carry one, as the default
    // constructor ensures.
    graphInfo = new GraphInfo(other.graphInfo);
  }

  public TitleControl getTitle() { return title; }
  public ArrayList<ZoneXML> getZones() { return zones; }
  /**
   * Throws IndexOutOfBoundsException when there are no zones; getGraphInfoNew calls it only right
   * after addZone.
   */
  public ZoneXML lastZone() { return zones.get(zones.size()-1); }
  public ToolBar getToolbar() { return toolbar; }
  public GraphInfo getGraphInfo() { return graphInfo; }
  public String getType() { return type; }
  /**
   * Stores a new TitleControl built from the argument, so later changes to the argument's own
   * object do not reach this graph.
   */
  public void setTitle(TitleControl title) { this.title = new TitleControl(title); }
  public void setToolbar(ToolBar toolbar) { this.toolbar = toolbar; }
  public void setType(String type) { this.type = type; }
  public void setTableAllowed(boolean allowed) { this.tableAllowed = allowed; }
  /**
   * True only if some zone has type SUBSET; then the graphInfo flag decides, or true when
   * graphInfo is null. hasZoom and hasPan follow the same rule.
   */
  public boolean hasMagnifyingGlass() {
    for(ZoneXML z : zones)
      if(z.type == GZone.GraphInfo.SUBSET) return graphInfo != null ? graphInfo.hasMagnifyingGlass : true;
    return false;
  }
  /**
   * Same rule as hasMagnifyingGlass: with no zones, or no zone of type SUBSET, zoom is off
   * whatever graphInfo says.
   */
  public boolean hasZoom() {
    for(ZoneXML z : zones)
      if(z.type == GZone.GraphInfo.SUBSET) return graphInfo != null ? graphInfo.hasZoom : true;
    return false;
  }
  public boolean hasPan() {
    for(ZoneXML z : zones)
      if(z.type == GZone.GraphInfo.SUBSET) return graphInfo != null ? graphInfo.hasPan : true;
    return false;
  }

  public void addInfo(String i) { info.add(i); }

  /**
   * Finds a subset by id, searching zones, then axes, then subsets in list order, and returns the
   * first match or null when no subset has that id.
   */
  private SubsetXML getZone(String id, ArrayList<SubsetXML> subsets) {
    for(ZoneXML z : zones)
      for(AxisXML a : z.axis)
        for(SubsetXML s : a.subsets)
          if(s.id.equals(id)) {
            // A null list makes this a plain lookup; otherwise a found subset is recorded once, as
            // contains keeps duplicates out.
            if(subsets != null && !subsets.contains(s)) subsets.add(s);
            return s;
          }
    return null;
  }

  /**
   * Ignores a null colour; creates a title when none exists and graphInfo.hasTitle is set, so that
   * the colour also lands on it, then passes the colour to every zone.
   */
  public void setDefaultForeground(Color foreground) {
    if(foreground == null) return;
    if(title == null && graphInfo.hasTitle) title = new TitleControl();
    if(title != null) title.setColor(foreground);
    for(ZoneXML z : zones)
      z.setDefaultForeground(foreground);
  }

  /**
   * The given background object itself goes into graphInfo, while the title gets a new
   * BackgroundControl built only from its colour; every zone then receives the same background.
   */
  public void setDefaultBackground(GBackground background) {
    if(background == null) return;
    if(graphInfo != null) graphInfo.setBackground(background);
    if(title == null && graphInfo.hasTitle) title = new TitleControl();
    if(title != null) title.setBackground(new BackgroundControl(background.getColor()));

    for(ZoneXML z : zones)
      z.setDefaultBackground(background);
  }

  /**
   * Sets the Y limit to NaN for annotations of value type ANNOTATION_VALUE_VARIABLE, both on axes
   * and on their subsets.
   */
  public void resetAnnotationsVariables() {
    // Only annotations held by axes and subsets are reset; zone-level AnnotationZoneXML entries
    // are left as they are.
    for(ZoneXML z : zones)
      for(AxisXML a : z.axis) {
        for(AnnotationXML an : a.annotations)
          if(an.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_VARIABLE)
            an.setYLimit(Double.NaN);
        for(SubsetXML s : a.subsets)
          for(AnnotationXML an : s.annotations)
            if(an.getAnnotationValueType() == AnnotationXML.ANNOTATION_VALUE_VARIABLE)
              an.setYLimit(Double.NaN);
      }
  }

  /**
   * Rebuilds this graph's zones on the layout of old: each zone and axis of old yields one new
   * zone and axis, and each old subset whose id also exists here becomes a new subset taking
   * values, decimals and ranges from this graph and legend, title, device name and display
   * settings from old. Axis data fields come from this graph, axis styling from old; the previous
   * zone list is discarded at the end.
   */
  public void upgradeGraphXML(GraphXML old) {
    // old must hold a GraphInfo, because its flags are read unconditionally below.
    GraphInfo oldGraph = old.graphInfo;
    
    // With an empty info list this graph keeps its own toolbar; otherwise old's is taken unless
    // info holds "ALL" or "TOOLBAR". Example: info ["GRAPHINFO"] takes old's toolbar but keeps
    // this title.
    if(info.size() > 0 && !info.contains("ALL") && !info.contains("TOOLBAR"))
      toolbar = old.toolbar;
    // Assigns old's title object itself, so the setters below then write to the object old also
    // holds.
    if(info.size() > 0 && !info.contains("ALL") && !info.contains("GRAPHINFO"))
      title = old.title;
    // The feature flags and background always come from old, whatever the info list holds.
    graphInfo.setHasMagnifyingGlass(oldGraph.hasMagnifyingGlass);
    graphInfo.setHasPan(oldGraph.hasPan);
    graphInfo.setHasTitle(oldGraph.hasTitle);
    graphInfo.setHasTooltip(oldGraph.hasTooltip);
    graphInfo.setHasZoom(oldGraph.hasZoom);
    // When old has no background, a new one with the default graph background colour is used.
    graphInfo.setBackground(oldGraph.background == null ? new GBackground(Circontrol.getGraphDefaultBGColor()) : oldGraph.background);

    // A title is created only when old has one to copy and old's hasTitle flag is set; otherwise
    // the current title is left untouched.
    if(title == null && old.title != null && oldGraph.hasTitle) title = new TitleControl();
    if(old.title != null && oldGraph.hasTitle) {
      // Missing colour or background on old's title fall back to the default text and background
      // colours.
      title.setColor(old.title.getColor() == null ? Circontrol.getGraphDefaultTextColor() : old.title.getColor());
      title.setBackground(old.title.getBackground() == null ? new BackgroundControl(Circontrol.getGraphDefaultBGColor()) : old.title.getBackground());
      title.setText(old.title.getText());
    }

    ArrayList<SubsetXML> subsetsUsed = new ArrayList<SubsetXML>();
    ArrayList<ZoneXML> newZones = new ArrayList<ZoneXML>();
    // Every old zone gets a new zone, even when none of its subsets is found in this graph, so
    // empty axes can result.
    for(ZoneXML z : old.zones) {
      ZoneXML zone = new ZoneXML();
      newZones.add(zone);
      // A zone without its own background takes old's graph background, wrapped in a new
      // GBackground.
      zone.setBackground(new GBackground(z.background != null ? z.background : oldGraph.background));
      zone.setType(z.getType());
      zone.setHasTexts(z.getHasTexts());

      for(AxisXML a : z.axis) {
        zone.addAxis(new AxisXML());
        for(SubsetXML s : a.subsets) {
          // su is this graph's subset with the same id, which supplies the current data;
          // subsetsUsed records each one found.
          SubsetXML su = getZone(s.id, subsetsUsed);
          // Subsets that exist only in old are dropped from the rebuilt tree.
          if(su == null) continue;
          // suOld is old's first subset with this id, which is s itself unless ids repeat in old.
          SubsetXML suOld = old.getZone(s.id, null);
          zone.lastAxis().addSubset(new SubsetXML());
          zone.lastAxis().getLastSubset().addLegend((new SubsetXML()).new Legend(suOld.legend));
          zone.lastAxis().getLastSubset().values = su.values;
          zone.lastAxis().getLastSubset().setId(su.id);
          zone.lastAxis().getLastSubset().setPeriod(su.period);
          zone.lastAxis().getLastSubset().setTitle(suOld.title);
          zone.lastAxis().getLastSubset().setDeviceName(suOld.deviceName);
          zone.lastAxis().getLastSubset().setXDecimals(su.xDecimals);
          zone.lastAxis().getLastSubset().setYDecimals(su.yDecimals);
          zone.lastAxis().getLastSubset().xMax = su.xMax;
          zone.lastAxis().getLastSubset().xMin = su.xMin;
          zone.lastAxis().getLastSubset().yMax = su.yMax;
          zone.lastAxis().getLastSubset().yMin = su.yMin;
          // Display settings come from s, the old subset, wrapped in a new SubsetXML.GraphInfo.
          zone.lastAxis().getLastSubset().setGraphInfo((new SubsetXML()).new GraphInfo(s.graphInfo));
          // Annotations of both subsets are appended as copies, this graph's first and then old's.
          for(AnnotationXML an : su.getAnnotations())
            zone.lastAxis().getLastSubset().addAnnotation(new AnnotationXML(an));
          for(AnnotationXML an : suOld.getAnnotations())
            zone.lastAxis().getLastSubset().addAnnotation(new AnnotationXML(an));
          // The axis of this graph that holds su; its data fields fill the new axis below.
          AxisXML axis = getAxis(su);
          // Axis annotations are added only while the new axis has none, so after the first
          // matching subset they are not added again; the instances are added as they are, not
          // copied.
          if(zone.lastAxis().getAnnotations().isEmpty())
          for(int ii = 0; ii < axis.getAnnotations().size(); ii++) {
            AnnotationXML an = axis.getAnnotations().get(ii);
            zone.lastAxis().addAnnotation(an);
            // Visibility is taken from old's annotation at the same index when old has one.
            // Example: three annotations here and two in old give the first two old visibility,
            // and the third keeps its own.
            if(a.getAnnotations().size() > ii) {
              AnnotationXML anOld = a.getAnnotations().get(ii);
              zone.lastAxis().getLastAnnotation().setVisible(anOld.isVisible());
            }
          }
          // Intervals, title, type and range come from this graph's axis; every other x setting
          // below comes from old's axis a. Each matching subset writes them again, so the last
          // one's axis wins.
          zone.lastAxis().xInfo.setIntervals(axis.xInfo.intervals);
          zone.lastAxis().xInfo.setTitle(axis.xInfo.title);
          zone.lastAxis().xInfo.setType(axis.xInfo.type);
          zone.lastAxis().xInfo.setMin(axis.xInfo.min);
          zone.lastAxis().xInfo.setMax(axis.xInfo.max);
          zone.lastAxis().xInfo.setBackground(a.xInfo.graphInfo.background);
          zone.lastAxis().xInfo.setBaseLineColor(a.xInfo.graphInfo.baseLineColor);
          zone.lastAxis().xInfo.setDrawBaseLine(a.xInfo.graphInfo.drawBaseLine);
          zone.lastAxis().xInfo.setDrawTexts(a.xInfo.graphInfo.drawTexts);
          zone.lastAxis().xInfo.setDrawTicks(a.xInfo.graphInfo.drawTicks);
          zone.lastAxis().xInfo.setDrawTitle(a.xInfo.graphInfo.drawTitle);
          zone.lastAxis().xInfo.setFixedHeight(a.xInfo.graphInfo.fixedHeight);
          zone.lastAxis().xInfo.setGapX(a.xInfo.graphInfo.gapX);
          zone.lastAxis().xInfo.setGapY(a.xInfo.graphInfo.gapY);
          zone.lastAxis().xInfo.setPosition(a.xInfo.graphInfo.position);
          zone.lastAxis().xInfo.setTextColor(a.xInfo.graphInfo.textColor);
          zone.lastAxis().xInfo.setTextFont(a.xInfo.graphInfo.textFont);
          zone.lastAxis().xInfo.setTicksColor(a.xInfo.graphInfo.ticksColor);
          zone.lastAxis().xInfo.setTicksLength(a.xInfo.graphInfo.ticksLength);
          // A missing x title colour becomes white here, while the y title at 231 falls back to
          // the default text colour.
          zone.lastAxis().xInfo.setTitleColor(a.xInfo.graphInfo.titleColor == null
              ? Color.WHITE : a.xInfo.graphInfo.titleColor);
          zone.lastAxis().xInfo.setTitleFont(a.xInfo.graphInfo.titleFont);
          zone.lastAxis().xInfo.setTitleOrientation(a.xInfo.graphInfo.titleOrientation);
          // Fixed values are added only while handling old's first subset, so they are added once
          // per axis, and not at all when that subset was skipped; old's list is used when it is
          // non-empty, otherwise this graph's.
          if(s == a.getFirstSubset())
            for(GValText f : a.xInfo.fixedValues != null && a.xInfo.fixedValues.size() > 0 ? a.xInfo.fixedValues : axis.xInfo.fixedValues)
              zone.lastAxis().xInfo.addFixedValue(f);
          // For y, title and type come from this graph, but min and max at 235 come from old's
          // axis.
          zone.lastAxis().yInfo.setTitle(axis.yInfo.title);
          zone.lastAxis().yInfo.setType(axis.yInfo.type);
          zone.lastAxis().yInfo.setBackground(a.yInfo.graphInfo.background);
          zone.lastAxis().yInfo.setBaseLineColor(a.yInfo.graphInfo.baseLineColor);
          zone.lastAxis().yInfo.setDrawBaseLine(a.yInfo.graphInfo.drawBaseLine);
          zone.lastAxis().yInfo.setDrawTexts(a.yInfo.graphInfo.drawTexts);
          zone.lastAxis().yInfo.setDrawTicks(a.yInfo.graphInfo.drawTicks);
          zone.lastAxis().yInfo.setDrawTitle(a.yInfo.graphInfo.drawTitle);
          zone.lastAxis().yInfo.setFixedWidth(a.yInfo.graphInfo.fixedWidth);
          zone.lastAxis().yInfo.setGapX(a.yInfo.graphInfo.gapX);
          zone.lastAxis().yInfo.setGapY(a.yInfo.graphInfo.gapY);
          zone.lastAxis().yInfo.setPosition(a.yInfo.graphInfo.position);
          zone.lastAxis().yInfo.setTextColor(a.yInfo.graphInfo.textColor);
          zone.lastAxis().yInfo.setTextFont(a.yInfo.graphInfo.textFont);
          zone.lastAxis().yInfo.setTicksColor(a.yInfo.graphInfo.ticksColor);
          zone.lastAxis().yInfo.setTicksLength(a.yInfo.graphInfo.ticksLength);
          zone.lastAxis().yInfo.setTitleColor(a.yInfo.graphInfo.titleColor == null
              ? Circontrol.getGraphDefaultTextColor() : a.yInfo.graphInfo.titleColor);
          zone.lastAxis().yInfo.setTitleFont(a.yInfo.graphInfo.titleFont);
          zone.lastAxis().yInfo.setTitleOrientation(a.yInfo.graphInfo.titleOrientation);
          zone.lastAxis().yInfo.setMin(a.yInfo.min);
          zone.lastAxis().yInfo.setMax(a.yInfo.max);
          if(s == a.getFirstSubset())
            for(GValText f : a.yInfo.fixedValues != null && a.yInfo.fixedValues.size() > 0 ? a.yInfo.fixedValues : axis.yInfo.fixedValues)
              zone.lastAxis().yInfo.addFixedValue(f);
        }
      }
      // Zone annotations are copied from old's zone, not from this graph.
      for(AnnotationZoneXML an : z.getAnnotations())
        zone.addAnnotation(new AnnotationZoneXML(an));
    }
    // Zones that existed here before the call are dropped; only what was rebuilt from old's layout
    // remains.
    zones = newZones;
  }

  /**
   * Returns a new graph with this graph's layout and styling but no subset values, tagged
   * "GRAPHINFO" and "TOOLBAR" so that calling upgradeGraphXML on it keeps its own toolbar and
   * title.
   */
  public GraphXML getGraphInfoNew() {
    GraphXML graph = new GraphXML();
    graph.info.add("GRAPHINFO");
    graph.info.add("TOOLBAR");

    // The toolbar and, at 259, the graph background are shared with this graph rather than copied.
    graph.toolbar = toolbar;
    graph.graphInfo.setHasMagnifyingGlass(graphInfo.hasMagnifyingGlass);
    graph.graphInfo.setHasPan(graphInfo.hasPan);
    graph.graphInfo.setHasTitle(graphInfo.hasTitle);
    graph.graphInfo.setHasTooltip(graphInfo.hasTooltip);
    graph.graphInfo.setHasZoom(graphInfo.hasZoom);
    graph.graphInfo.setBackground(graphInfo.background);

    // graph.title is still null here because the new graph has not created one, so a title is
    // added whenever this graph has one and hasTitle is set.
    if(graph.title == null && title != null && graphInfo.hasTitle) graph.addTitle();
    if(title != null && graphInfo.hasTitle) {
      graph.title.setColor(title.getColor() == null ? Circontrol.getGraphDefaultTextColor() : title.getColor());
      graph.title.setBackground(title.getBackground() == null ? new BackgroundControl(Circontrol.getGraphDefaultBGColor()) : title.getBackground());
      graph.title.setText(title.getText());
    }

    for(ZoneXML z : zones) {
      graph.addZone(new ZoneXML());
      // A zone without its own background takes this graph's background, wrapped in a new
      // GBackground.
      graph.lastZone().setBackground(new GBackground(z.background != null ? z.background : graphInfo.background));
      graph.lastZone().setType(z.getType());
      graph.lastZone().setHasTexts(z.getHasTexts());
      for(AxisXML a : z.axis) {
        graph.lastZone().addAxis(new AxisXML());

        // Unlike the y settings, no x min, max or intervals are copied.
        graph.lastZone().lastAxis().xInfo.setTitle(a.xInfo.title);
        graph.lastZone().lastAxis().xInfo.setType(a.xInfo.type);
        graph.lastZone().lastAxis().xInfo.setBackground(a.xInfo.graphInfo.background);
        graph.lastZone().lastAxis().xInfo.setBaseLineColor(a.xInfo.graphInfo.baseLineColor);
        graph.lastZone().lastAxis().xInfo.setDrawBaseLine(a.xInfo.graphInfo.drawBaseLine);
        graph.lastZone().lastAxis().xInfo.setDrawTexts(a.xInfo.graphInfo.drawTexts);
        graph.lastZone().lastAxis().xInfo.setDrawTicks(a.xInfo.graphInfo.drawTicks);
        graph.lastZone().lastAxis().xInfo.setDrawTitle(a.xInfo.graphInfo.drawTitle);
        graph.lastZone().lastAxis().xInfo.setFixedHeight(a.xInfo.graphInfo.fixedHeight);
        graph.lastZone().lastAxis().xInfo.setGapX(a.xInfo.graphInfo.gapX);
        graph.lastZone().lastAxis().xInfo.setGapY(a.xInfo.graphInfo.gapY);
        graph.lastZone().lastAxis().xInfo.setPosition(a.xInfo.graphInfo.position);
        graph.lastZone().lastAxis().xInfo.setTextColor(a.xInfo.graphInfo.textColor);
        graph.lastZone().lastAxis().xInfo.setTextFont(a.xInfo.graphInfo.textFont);
        graph.lastZone().lastAxis().xInfo.setTicksColor(a.xInfo.graphInfo.ticksColor);
        graph.lastZone().lastAxis().xInfo.setTicksLength(a.xInfo.graphInfo.ticksLength);
        graph.lastZone().lastAxis().xInfo.setTitleColor(a.xInfo.graphInfo.titleColor == null
            ? Circontrol.getGraphDefaultTextColor() : a.xInfo.graphInfo.titleColor);
        graph.lastZone().lastAxis().xInfo.setTitleFont(a.xInfo.graphInfo.titleFont);
        graph.lastZone().lastAxis().xInfo.setTitleOrientation(a.xInfo.graphInfo.titleOrientation);

        graph.lastZone().lastAxis().yInfo.setTitle(a.yInfo.title);
        graph.lastZone().lastAxis().yInfo.setType(a.yInfo.type);
        graph.lastZone().lastAxis().yInfo.setBackground(a.yInfo.graphInfo.background);
        graph.lastZone().lastAxis().yInfo.setBaseLineColor(a.yInfo.graphInfo.baseLineColor);
        graph.lastZone().lastAxis().yInfo.setDrawBaseLine(a.yInfo.graphInfo.drawBaseLine);
        graph.lastZone().lastAxis().yInfo.setDrawTexts(a.yInfo.graphInfo.drawTexts);
        graph.lastZone().lastAxis().yInfo.setDrawTicks(a.yInfo.graphInfo.drawTicks);
        graph.lastZone().lastAxis().yInfo.setDrawTitle(a.yInfo.graphInfo.drawTitle);
        graph.lastZone().lastAxis().yInfo.setFixedWidth(a.yInfo.graphInfo.fixedWidth);
        graph.lastZone().lastAxis().yInfo.setGapX(a.yInfo.graphInfo.gapX);
        graph.lastZone().lastAxis().yInfo.setGapY(a.yInfo.graphInfo.gapY);
        graph.lastZone().lastAxis().yInfo.setPosition(a.yInfo.graphInfo.position);
        graph.lastZone().lastAxis().yInfo.setTextColor(a.yInfo.graphInfo.textColor);
        graph.lastZone().lastAxis().yInfo.setTextFont(a.yInfo.graphInfo.textFont);
        graph.lastZone().lastAxis().yInfo.setTicksColor(a.yInfo.graphInfo.ticksColor);
        graph.lastZone().lastAxis().yInfo.setTicksLength(a.yInfo.graphInfo.ticksLength);
        graph.lastZone().lastAxis().yInfo.setTitleColor(a.yInfo.graphInfo.titleColor == null
            ? Circontrol.getGraphDefaultTextColor() : a.yInfo.graphInfo.titleColor);
        graph.lastZone().lastAxis().yInfo.setTitleFont(a.yInfo.graphInfo.titleFont);
        graph.lastZone().lastAxis().yInfo.setTitleOrientation(a.yInfo.graphInfo.titleOrientation);
        graph.lastZone().lastAxis().yInfo.setMin(a.yInfo.min);
        graph.lastZone().lastAxis().yInfo.setMax(a.yInfo.max);

        // Each subset keeps id, legend, display settings, decimals, ranges and copied annotations,
        // but its values are not set.
        for(SubsetXML subset : a.subsets) {
          graph.lastZone().lastAxis().addSubset(new SubsetXML());
          graph.lastZone().lastAxis().getLastSubset().addLegend((new SubsetXML()).new Legend(subset.legend));
          graph.lastZone().lastAxis().getLastSubset().setGraphInfo((new SubsetXML()).new GraphInfo(subset.graphInfo));
          graph.lastZone().lastAxis().getLastSubset().setId(subset.id);
          graph.lastZone().lastAxis().getLastSubset().setPeriod(subset.period);
          graph.lastZone().lastAxis().getLastSubset().setTitle(subset.title);
          graph.lastZone().lastAxis().getLastSubset().setDeviceName(subset.deviceName);
          graph.lastZone().lastAxis().getLastSubset().setXDecimals(subset.xDecimals);
          graph.lastZone().lastAxis().getLastSubset().setYDecimals(subset.yDecimals);
          graph.lastZone().lastAxis().getLastSubset().xMax = subset.xMax;
          graph.lastZone().lastAxis().getLastSubset().xMin = subset.xMin;
          graph.lastZone().lastAxis().getLastSubset().yMax = subset.yMax;
          graph.lastZone().lastAxis().getLastSubset().yMin = subset.yMin;
          for(AnnotationXML an : subset.getAnnotations())
            graph.lastZone().lastAxis().getLastSubset().addAnnotation(new AnnotationXML(an));
        }
        // Each axis annotation becomes an empty AnnotationXML keeping only visibility, one per
        // source entry, so indexes line up with the pairing used in upgradeGraphXML.
        for(AnnotationXML an : a.getAnnotations()) {
          graph.lastZone().lastAxis().addAnnotation(new AnnotationXML());
          graph.lastZone().lastAxis().getLastAnnotation().setVisible(an.isVisible());
        }
      }
      // Zone annotations are copied, then their visibility is set again from the source.
      for(AnnotationZoneXML an : z.getAnnotations()) {
        graph.lastZone().addAnnotation(new AnnotationZoneXML(an));
        graph.lastZone().lastAnnotation().setVisible(an.isVisible());
      }
    }
    return graph;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveZoneOut(int initIndexZone, int index) {
    boolean res = false;
    if(initIndexZone != index && initIndexZone != index-1) {
      res = true;
      zones.add(index, zones.get(initIndexZone));
      if (initIndexZone < index) {
        zones.remove(initIndexZone);
      } else if (initIndexZone > index) {
        zones.remove(initIndexZone+1);
      }
    }
    return res;
  }

  /**
   * Merges all axes of zone indexZone1 into zone indexZone2 at indexNewPlace and removes the
   * emptied zone, but only when both zones' first axes have equal x descriptions; both zones need
   * at least one axis.
   */
  public boolean moveZoneToZone(int indexZone1, int indexZone2, int indexNewPlace) {
    boolean res = false;
    if(indexZone1 != indexZone2) {
      AxisXML axis1 = zones.get(indexZone1).firstAxis();
      AxisXML axis2 = zones.get(indexZone2).firstAxis();
      if((axis1.xInfo == null && axis2.xInfo != null) ||
          !axis1.xInfo.equals(axis2.xInfo)) {
        return false;
      }
      res = true;
      // Insertion happens before removal, so indexZone2 still refers to the target zone.
      zones.get(indexZone2).insert(zones.get(indexZone1).axis, indexNewPlace);
      zones.remove(indexZone1);
    }
    return res;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveAxisToZone(int indexZone1, int indexAxisInZone1, int indexZone2, int indexNewPlace) {
    boolean res = false;
    if(indexZone1 != indexZone2 || (indexAxisInZone1 != indexNewPlace && indexAxisInZone1 != indexNewPlace-1)) {
      AxisXML axis1 = zones.get(indexZone1).axis.get(indexAxisInZone1);
      AxisXML axis2 = zones.get(indexZone2).firstAxis();
      if((axis1.xInfo == null && axis2.xInfo != null) ||
          !axis1.xInfo.equals(axis2.xInfo)) {
        return false;
      }
      res = true;
      // The copy is used only when the axis leaves its zone; the source zone is removed if that
      // empties it.
      AxisXML axisTemp = new AxisXML(zones.get(indexZone1).axis.get(indexAxisInZone1));

      if(indexZone1 != indexZone2) {
        zones.get(indexZone2).axis.add(indexNewPlace, axisTemp);
        zones.get(indexZone1).axis.remove(indexAxisInZone1);
        if(zones.get(indexZone1).axis.isEmpty()) zones.remove(indexZone1);
      } else {
        // Within one zone the axis object is inserted first, then its old slot is removed, one
        // further on when the insert was before it. Example: [a,b,c], 2 to 0 gives [c,a,b,c], then
        // removing 3 gives [c,a,b].
        zones.get(indexZone2).axis.add(indexNewPlace, zones.get(indexZone2).axis.get(indexAxisInZone1));
        zones.get(indexZone2).axis.remove(indexNewPlace < indexAxisInZone1 ?
            indexAxisInZone1+1 : indexAxisInZone1);
      }
    }
    return res;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveAxisToAxis(int indexZone1, int indexAxisInZone1, int indexZone2, int indexAxisInZone2, int indexNewPlace) {
    boolean res = false;
    if(indexZone1 != indexZone2 || indexAxisInZone1 != indexAxisInZone2) {
      AxisXML axis1 = zones.get(indexZone1).axis.get(indexAxisInZone1);
      AxisXML axis2 = zones.get(indexZone2).axis.get(indexAxisInZone2);
      if((axis1.yInfo.title != null && axis2.yInfo.title == null) ||
          (axis1.yInfo.title == null && axis2.yInfo.title != null) ||
          (axis1.yInfo.title != null && axis2.yInfo.title != null &&
          !axis1.yInfo.title.equals(axis2.yInfo.title))) {
        return false;
      }
      if((axis1.xInfo == null && axis2.xInfo != null) ||
          !axis1.xInfo.equals(axis2.xInfo)) {
        return false;
      }
      res = true;
      for(SubsetXML s : axis1.subsets)
        zones.get(indexZone2).axis.get(indexAxisInZone2).subsets.add(indexNewPlace, s);
      zones.get(indexZone1).axis.remove(indexAxisInZone1);
      if(zones.get(indexZone1).axis.isEmpty()) zones.remove(indexZone1);
    }
    return res;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveAxisOut(int zoneIndex, int axisIndex, int index) {
    boolean res = false;
    if(zoneIndex != -1 && axisIndex != -1 && index != -1) {
      res = true;
      // The new zone copies the source zone's settings and then drops its axes, so only the moved
      // axis object remains in it.
      ZoneXML zone = new ZoneXML(zones.get(zoneIndex));
      zone.axis.clear();
      zone.addAxis(zones.get(zoneIndex).axis.get(axisIndex));
      zones.get(zoneIndex).axis.remove(axisIndex);
      final int indexPos;
      if(zones.get(zoneIndex).axis.isEmpty()) {
        zones.remove(zoneIndex);
        // If the source zone became empty and was removed, targets after it shift down one.
        // Example: [A,B,C] where A has one axis, moved to 3: A is removed and the new zone goes at
        // 2, giving [B,C,A'].
        indexPos = index <= zoneIndex ? index : index-1;
      } else indexPos = index;
      zones.add(indexPos, zone);
    }
    return res;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveSubsetOut(int index1, int index2, int subsetIndex, int index3) {
    boolean res = false;
    if(index1 != -1 && index2 != -1 && subsetIndex != -1 && index3 != -1) {
      res = true;
      ZoneXML zone = new ZoneXML(zones.get(index1));
      zone.axis.clear();
      zone.addAxis(new AxisXML(zones.get(index1).axis.get(index2)));
      zone.lastAxis().subsets.clear();
      zone.lastAxis().addSubset(new SubsetXML(zones.get(index1).axis.get(index2).subsets.get(subsetIndex)));
      zones.get(index1).axis.get(index2).subsets.remove(subsetIndex);
      if(zones.get(index1).axis.get(index2).subsets.isEmpty()) zones.get(index1).axis.remove(index2);
      final int indexPos;
      if(zones.get(index1).axis.isEmpty()) {
        zones.remove(index1);
        // Same shift as in moveAxisOut when the source zone was removed before index3.
        indexPos = index3 <= index1 ? index3 : index3-1;
      } else indexPos = index3;
      zones.add(indexPos, zone);
    }
    return res;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveSubsetToZone(int zoneIndex, int axisIndex, int subsetIndex, int index1, int index2) {
    boolean res = false;
    if(zoneIndex != -1 && axisIndex != -1 && subsetIndex != -1 && index1 != -1 && index2 != -1) {
      AxisXML axis1 = zones.get(zoneIndex).axis.get(axisIndex);
      AxisXML axis2 = zones.get(index1).firstAxis();
      if((axis1.xInfo == null && axis2.xInfo != null) ||
          !axis1.xInfo.equals(axis2.xInfo)) {
        return false;
      }
      res = true;
      AxisXML axis = new AxisXML(zones.get(zoneIndex).axis.get(axisIndex));
      axis.subsets.clear();
      axis.addSubset(new SubsetXML(zones.get(zoneIndex).axis.get(axisIndex).subsets.get(subsetIndex)));

      if(zoneIndex == index1) {
        zones.get(zoneIndex).axis.get(axisIndex).subsets.remove(subsetIndex);
        if(zones.get(zoneIndex).axis.get(axisIndex).subsets.isEmpty()) {
          zones.get(zoneIndex).axis.remove(axisIndex);
          // In the same zone, removing the emptied source axis shifts later targets. Example: axes
          // [a,b,c] with a holding one subset, moved to 3: a is removed and the new axis goes at
          // 2, giving [b,c,a'].
          index2 = index2 <= axisIndex ? index2 : index2-1;
        }
        zones.get(index1).axis.add(index2, axis);
      } else {
        zones.get(zoneIndex).axis.get(axisIndex).subsets.remove(subsetIndex);
        if(zones.get(zoneIndex).axis.get(axisIndex).subsets.isEmpty())
          zones.get(zoneIndex).axis.remove(axisIndex);
        if(zones.get(zoneIndex).axis.isEmpty()) {
          zones.remove(zoneIndex);
          // Across zones, removing the emptied source zone shifts the target zone index down one
          // when it lay after it; index2 needs no change as it addresses another list.
          index1 = index1 <= zoneIndex ? index1 : index1-1;
        }
        zones.get(index1).axis.add(index2, axis);
      }
    }
    return res;
  }

  // res = false -> no modification
  // res = true -> modification
  public boolean moveSubsetToAxis(int indexZone1, int indexAxisInZone1, int subsetIndex, int indexZone2, int indexAxisInZone2, int indexNewPlace) {
    boolean res = false;
    if(indexZone1 != indexZone2 || indexAxisInZone1 != indexAxisInZone2 ||
        (subsetIndex != indexNewPlace && subsetIndex != indexNewPlace-1)) {
      AxisXML axis1 = zones.get(indexZone1).axis.get(indexAxisInZone1);
      SubsetXML subset = zones.get(indexZone1).axis.get(indexAxisInZone1).subsets.get(subsetIndex);
      AxisXML axis2 = zones.get(indexZone2).axis.get(indexAxisInZone2);
      if((axis1.yInfo.title != null && axis2.yInfo.title == null) ||
          (axis1.yInfo.title == null && axis2.yInfo.title != null) ||
          (axis1.yInfo.title != null && axis2.yInfo.title != null &&
          !axis1.yInfo.title.equals(axis2.yInfo.title))) {
        return false;
      }
      if((axis1.xInfo == null && axis2.xInfo != null) ||
          !axis1.xInfo.equals(axis2.xInfo)) {
        return false;
      }
      res = true;
      zones.get(indexZone2).axis.get(indexAxisInZone2).subsets.add(indexNewPlace, subset);
      // Insertion comes first, so within one axis the source slot moves one further when it lay
      // after the insert. Example: [s0,s1,s2], 2 to 0 gives [s2,s0,s1,s2], then removing 3 gives
      // [s2,s0,s1].
      subsetIndex = indexZone2 == indexZone1 && indexAxisInZone1 == indexAxisInZone2 &&
          subsetIndex > indexNewPlace ? subsetIndex+1 : subsetIndex;
      zones.get(indexZone1).axis.get(indexAxisInZone1).subsets.remove(subsetIndex);
      if(zones.get(indexZone1).axis.get(indexAxisInZone1).subsets.isEmpty())
        zones.get(indexZone1).axis.remove(indexAxisInZone1);
      if(zones.get(indexZone1).axis.isEmpty()) zones.remove(indexZone1);
    }
    return res;
  }

  /**
   * Removes the deepest level given: the subset when index3 is not -1, else the axis, else the
   * zone, and also removes parents left empty; it returns true even when every index is -1 and
   * nothing changes.
   */
  public boolean delete(int index1, int index2, int index3) {
    boolean res = true;
    if(index3 != -1) {
      zones.get(index1).axis.get(index2).subsets.remove(index3);
      if(zones.get(index1).axis.get(index2).subsets.isEmpty()) {
        zones.get(index1).axis.remove(index2);
        if(zones.get(index1).axis.isEmpty()) zones.remove(index1);
      }
    } else if(index2 != -1) {
      zones.get(index1).axis.remove(index2);
      if(zones.get(index1).axis.isEmpty()) zones.remove(index1);
    } else if(index1 != -1) {
      zones.remove(index1);
    }
    return res;
  }

  /**
   * Replaces any toolbar with a new ToolBar.
   */
  public void addToolbar() { toolbar = new ToolBar(); }
  public void addZone(ZoneXML z) { zones.add(z); }

  /**
   * The title setters do nothing while there is no title; addTitle or setTitle must come first.
   */
  public void setTitleText(String text) { if(title != null) title.setText(text); }
  public void setTitleBackground(BackgroundControl background) { if(title != null)
      title.setBackground(background); }
  public void setTitleColor(Color color) { if(title != null) title.setColor(color); }
  public void setTitleFont(FontControl font) {
    if(title != null) title.setFont(font); }

  public void addTitle() { title = new TitleControl(); }

  /**
   * Asks each zone in order and returns the first axis found, or null when no zone holds the
   * subset.
   */
  public AxisXML getAxis(SubsetXML s) {
    AxisXML axis = null;
    for(ZoneXML z : zones) {
      axis = z.getAxis(s);
      if(axis != null) return axis;
    }
    return axis;
  }

  /**
   * Keys are subset ids, each mapped to "T", so the map serves as a set and repeated ids collapse
   * into one entry.
   */
  public HashMap<String, String> getVariableNames() {
    HashMap<String, String> map = new HashMap<String, String>();
    for(ZoneXML z : zones)
      for(AxisXML a : z.axis)
        for(SubsetXML s : a.subsets) map.put(s.id, "T");
    return map;
  }

  /**
   * Distinct device names in order of first appearance; a subset without its own name uses the one
   * Circontrol.getDeviceName gives for its id.
   */
  public ArrayList<String> getDeviceNames() {
    ArrayList<String> names = new ArrayList<String>();
    for(ZoneXML z : zones)
      for(AxisXML a : z.axis)
        for(SubsetXML sub : a.subsets) {
          String name = sub.deviceName != null ? sub.deviceName :
              Circontrol.getDeviceName(sub.id, true);
          if(!names.contains(name)) names.add(name);
        }
    return names;
  }

  /**
   * Graph-wide switches, all on by default, plus an optional background; inner, so each instance
   * belongs to a GraphXML.
   */
  public class GraphInfo {
    protected boolean hasZoom = true;
    protected boolean hasPan = true;
    protected boolean hasTooltip = true;
    protected boolean hasMagnifyingGlass = true;
    protected boolean hasTitle = true;
    protected GBackground background = null;
    public GraphInfo() {}
    /**
     * The background is cloned, so copies do not share it, while setBackground stores the given
     * object as is.
     */
    public GraphInfo(GraphInfo other) {
      hasZoom = other.hasZoom;
      hasPan = other.hasPan;
      hasTooltip = other.hasTooltip;
      hasMagnifyingGlass = other.hasMagnifyingGlass;
      hasTitle = other.hasTitle;
      if(other.background != null)
        background = other.background.clone();
      else background = null;
    }
    public void setHasZoom(boolean hasZoom) { this.hasZoom = hasZoom; }
    public void setHasPan(boolean hasPan) { this.hasPan = hasPan; }
    public void setHasTooltip(boolean hasTooltip) { this.hasTooltip = hasTooltip; }
    public void setHasMagnifyingGlass(boolean hasMagnifyingGlass) { this.hasMagnifyingGlass = hasMagnifyingGlass; }
    public void setHasTitle(boolean hasTitle) { this.hasTitle = hasTitle; }
    public void setBackground(GBackground background) { this.background = background; }
    public GBackground getBackground() { return background; }
  }
}
