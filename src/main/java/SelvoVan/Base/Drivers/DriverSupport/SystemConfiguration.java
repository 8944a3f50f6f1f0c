/*
 * Holds a communication system's configuration: a tree of device descriptions, a separate tree of
 * device groups that refer to devices by id, a units manager, a time-zone list and a baud-rate
 * change flag. Public methods wrap private recursive walkers that search, add, remove, copy and
 * serialize the two trees. Lookups hand back the objects stored in the trees, while additions
 * store clones, so identity-based removal needs an instance obtained from a lookup. Every device
 * is added before the groups tree's root node holds a group, and a non-file device is then
 * registered with that root group. Removing a device is followed by a pass that gives every group
 * the ids of the devices that remain.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import Base.DeviceInfo;
import Base.Tree;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;

import java.util.Collections;
import java.util.UUID;
import java.util.Vector;

public class SystemConfiguration
{
	private String programName, versionText;
	/**
	 * Set only through setBaudrateChanged, cleared by resetStatesChanged, and not carried over by
	 * the copy constructor.
	 */
	private boolean baudrateChanged;

	/**
	 * Top-level devices are branches of this root node, which is where addDevice puts a device
	 * with no parent; the XML export treats the node's level as its nesting depth.
	 */
	private Tree<PVDeviceInfo> devicesTree = new Tree<PVDeviceInfo>();
	/**
	 * The value of this root node is the group that addDevice registers every non-file device
	 * with, and that the calculated-variables methods inspect.
	 */
	private Tree<DeviceGroup> devicesGroupsTree = new Tree<DeviceGroup>();

	private UnitsManager units = null;
	/**
	 * Not copied by the copy constructor, so a copy starts with an empty list.
	 */
	private Vector<String> timeZones = new Vector<String>();

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public SystemConfiguration()
	{
		// With no source, the name, version and units stay null and both trees stay empty.
		this( null );
	}

	public SystemConfiguration( SystemConfiguration source )
	{
		// Parameters
		this.baudrateChanged = false;

		// Information
		if ( source != null )
		{
			this.programName = source.getProgramName();
			this.versionText = source.getVersionText();

			// Units support
			this.units = source.getUnits().clone();

			// Device and group trees
			this.copyDevicesTree( source.getDevicesTree(), this.devicesTree );
			// The copy is deep: devices are cloned and groups rebuilt node by node. The source's
			// units must be non-null, and its time zones are not copied.
			this.copyDevicesGroupTree( source.getDevicesGroupsTree(), this.devicesGroupsTree );
		}
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	private void copyDevicesTree( Tree<PVDeviceInfo> source, Tree<PVDeviceInfo> destiny )
	{
		// Each destination branch is added before recursing, so index i in the destination always
		// lines up with index i in the source.
		for ( int i = 0; i < source.getNumberOfBranches(); i++ )
		{
			destiny.addBranch( new Tree<PVDeviceInfo>() );
			this.copyDevicesTree( source.getBranch( i ), destiny.getBranch( i ) );
		}

		if ( source.getValue() != null )
			destiny.setValue( source.getValue().clone() );
	}

	private void copyDevicesGroupTree( Tree<DeviceGroup> source, Tree<DeviceGroup> destiny )
	{
		// Groups are rebuilt through DeviceGroup's copy constructor, whereas copyBranch uses
		// clone.
		for ( int i = 0; i < source.getNumberOfBranches(); i++ )
		{
			destiny.addBranch( new Tree<DeviceGroup>() );
			this.copyDevicesGroupTree( source.getBranch( i ), destiny.getBranch( i ) );
		}

		if ( source.getValue() != null )
			destiny.setValue( new DeviceGroup( source.getValue() ) );
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	private void buildDevicesList( Tree<PVDeviceInfo> tree, Vector<PVDeviceInfo> list )
	{
		// Pre-order walk: a node's value comes before its branches. The order does not matter to
		// getDevicesInfo, which sorts the result.
		if ( tree.getValue() != null )
			list.add( tree.getValue() );

		if ( tree.getNumberOfBranches() > 0 )
		{
			for ( int i = 0; i < tree.getNumberOfBranches(); i++ )
				this.buildDevicesList( tree.getBranch( i ), list );
		}
	}

	private PVDeviceInfo searchDevice( Tree<PVDeviceInfo> devicesTree, String deviceName )
	{
		// Depth-first, pre-order; the first name match wins, so with duplicate names the one met
		// earlier in tree order is returned. Devices with a null name never match.
		if ( devicesTree.getValue() != null && devicesTree.getValue().getName() != null && devicesTree.getValue().getName().equals( deviceName ) )
			return devicesTree.getValue();

		for ( int i = 0; i < devicesTree.getNumberOfBranches(); i++ )
		{
			PVDeviceInfo result = this.searchDevice( devicesTree.getBranch( i ), deviceName );
			if ( result != null )
				return result;
		}

		return null;
	}

	private PVDeviceInfo searchDeviceById( Tree<PVDeviceInfo> devicesTree, String idDevice )
	{
		// Same walk as the name search, but matching on id.
		if ( devicesTree.getValue() != null && devicesTree.getValue().getId() != null && devicesTree.getValue().getId().equals( idDevice ) )
			return devicesTree.getValue();

		for ( int i = 0; i < devicesTree.getNumberOfBranches(); i++ )
		{
			PVDeviceInfo result = this.searchDeviceById( devicesTree.getBranch( i ), idDevice );
			if ( result != null )
				return result;
		}

		return null;
	}

	private void searchDeviceByType( Tree<PVDeviceInfo> devicesTree, String deviceType, Vector<PVDeviceInfo> list )
	{
		// Matches are cloned, and the walk does not go below a matching device; a device of the
		// type nested under another of the same type is therefore not returned.
		if ( devicesTree.getValue() != null && devicesTree.getValue().getDriver() != null && devicesTree.getValue().getDriver().equals( deviceType ) )
			list.add( devicesTree.getValue().clone() );
		else
		{
			for ( int i = 0; i < devicesTree.getNumberOfBranches(); i++ )
				this.searchDeviceByType( devicesTree.getBranch( i ), deviceType, list );
		}
	}

	private PVDeviceInfo searchDeviceParent( Tree<PVDeviceInfo> devicesTree, PVDeviceInfo deviceChild )
	{
		// Compares by identity, so the argument must be the instance stored in the tree. For a
		// top-level device the result is whatever the root node holds.
		if ( devicesTree.getValue() != null && devicesTree.getValue() == deviceChild )
			return devicesTree.getParent().getValue();

		for ( int i = 0; i < devicesTree.getNumberOfBranches(); i++ )
		{
			PVDeviceInfo result = this.searchDeviceParent( devicesTree.getBranch( i ), deviceChild );
			if ( result != null )
				return result;
		}

		return null;
	}

	private Tree<DeviceGroup> searchDeviceGroup( Tree<DeviceGroup> devicesGroupsTree, String deviceInternalId )
	{
		// Matches on internal id and returns the node rather than its value, so callers can add
		// branches to it or reach its parent.
		if ( devicesGroupsTree.getValue() != null && devicesGroupsTree.getValue().getInternalId().equals( deviceInternalId ) )
			return devicesGroupsTree;

		for ( int i = 0; i < devicesGroupsTree.getNumberOfBranches(); i++ )
		{
			Tree<DeviceGroup> group = this.searchDeviceGroup( devicesGroupsTree.getBranch( i ), deviceInternalId );
			if ( group != null && group.getValue() != null )
				return group;
		}

		return null;
	}

	private boolean removeDevice( Tree<PVDeviceInfo> devicesTree, PVDeviceInfo device )
	{
		boolean found = false;

		// Only the matching node itself returns true and its ancestors return false, so only the
		// immediate parent removes the branch, together with everything nested under it.
		if ( devicesTree.getValue() != null && devicesTree.getValue() == device )
			found = true;
		else
		{
			for ( int i = 0; i < devicesTree.getNumberOfBranches(); i++ )
			{
				if ( this.removeDevice( devicesTree.getBranch( i ), device ) )
				{
					// Removal happens at index i, and the break stops the loop right after it, so
					// the shifted indices are never used.
					devicesTree.removeBranch( i );
					break;
				}
			}
		}

		return found;
	}

	private boolean removeGroup( Tree<DeviceGroup> devicesGroupTree, DeviceGroup group )
	{
		boolean found = false;

		// Same identity-based scheme as removeDevice: the direct parent drops the matching branch
		// and the whole subtree under it.
		if ( devicesGroupTree.getValue() != null && devicesGroupTree.getValue() == group )
			found = true;
		else
		{
			for ( int i = 0; i < devicesGroupTree.getNumberOfBranches(); i++ )
			{
				if ( this.removeGroup( devicesGroupTree.getBranch( i ), group ) )
				{
					devicesGroupTree.removeBranch( i );
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Builds a deep copy of a group subtree with cloned values, for the copy mode of
	 * copyMoveGroupToGroup.
	 */
	private Tree<DeviceGroup> copyBranch( Tree<DeviceGroup> source )
	{
		if ( source == null )
			return null;

		Tree<DeviceGroup> destiny = new Tree<DeviceGroup>();
		for ( int i = 0; i < source.getNumberOfBranches(); i++ )
		{
			if ( source.getNumberOfBranches() > 0 )
				destiny.addBranch( this.copyBranch( source.getBranch( i ) ) );
		}

		if ( source.getValue() != null )
			destiny.setValue( source.getValue().clone() );

		return destiny;
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	private String getXMLDeviceContent( Tree<PVDeviceInfo> tree )
	{
		// Nodes deeper than level 1 become childDevice elements and level-1 nodes become device
		// elements; a node without a value writes no element of its own.
		boolean firstDevice = tree.getLevel() > 1;

		String endTag = null;
		StringBuffer buffer = new StringBuffer();

		if ( tree.getValue() != null )
		{
			endTag = firstDevice ? "childDevice" : "device";

			buffer.append( "<" + endTag + ">" );

			// Entries of type PVDeviceInfoFile are written with their own getXMLContent rather
			// than getDeviceXMLContent.
			if ( tree.getValue() instanceof PVDeviceInfoFile ) 
				buffer.append ( ( (PVDeviceInfoFile) tree.getValue() ).getXMLContent() );
			else
				buffer.append( tree.getValue().getDeviceXMLContent() );
		}

		if ( tree.getNumberOfBranches() > 0 )
		{
			// The childDevices wrapper is left out at level 0, so the root's branches sit directly
			// inside the enclosing element.
			if ( tree.getLevel() > 0 )
				buffer.append( "<childDevices>" );

			for ( int i = 0; i < tree.getNumberOfBranches(); i++ )
				buffer.append( this.getXMLDeviceContent( tree.getBranch( i ) ) );

			if ( tree.getLevel() > 0 )
				buffer.append( "</childDevices>" );
		}

		// The closing tag comes after the children so nested devices end up inside their parent's
		// element, e.g. device A with child B gives device(A, childDevices(childDevice(B))).
		if ( endTag != null )
			buffer.append( "</" + endTag + ">" );

		return buffer.toString();
	}

	private String getXMLGroupContent( Tree<DeviceGroup> tree )
	{
		// Unlike the device export there is no level check: every node with branches, the root
		// included, writes a groups list with each branch wrapped in a group element after the
		// node's own XML.
		StringBuffer buffer = new StringBuffer();

		if ( tree.getValue() != null )
			buffer.append( tree.getValue().getXMLContent() );

		if ( tree.getNumberOfBranches() > 0 )
		{
			buffer.append( "<groups>" );
			for ( int i = 0; i < tree.getNumberOfBranches(); i++ )
			{
				buffer.append( "<group>" );
				buffer.append( this.getXMLGroupContent( tree.getBranch( i ) ) );
				buffer.append( "</group>" );
			}

			buffer.append( "</groups>" );
		}

		return buffer.toString();
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	private void cleanGroups()
	{
		// Collects the ids of every device still in the tree. The list is then passed to each
		// group holding devices, and cleanGroups runs after each device removal.
		Vector<String> ids = new Vector<String>();
		for ( PVDeviceInfo device : this.getDevicesInfo() )
			ids.add( device.getId() );

		this.removeGroupDevices( this.devicesGroupsTree, ids );
	}

	private void removeGroupDevices( Tree<DeviceGroup> devicesGroupTree, Vector<String> ids )
	{
		// A group that has devices is handled here, and its subgroups are visited as well.
		if ( devicesGroupTree.getValue() != null && devicesGroupTree.getValue().hasDevices() )
			devicesGroupTree.getValue().removeDevices( ids );

		// Subgroups are visited whether or not this node had devices.
		for ( int i = 0; i < devicesGroupTree.getNumberOfBranches(); i++ )
			this.removeGroupDevices( devicesGroupTree.getBranch( i ), ids );
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public String getProgramName()
	{
		return this.programName;
	}

	public void setProgramName( String programName )
	{
		this.programName = programName;
	}

	public String getVersionText()
	{
		return this.versionText;
	}

	public void setVersionText( String versionText )
	{
		this.versionText = versionText;
	}

	public void setDevicesTree( Tree<PVDeviceInfo> devicesTree )
	{
		this.devicesTree = devicesTree;
	}

	public Tree<PVDeviceInfo> getDevicesTree()
	{
		return this.devicesTree;
	}

	public void setDevicesGroupsTree( Tree<DeviceGroup> devicesGroupsTree )
	{
		this.devicesGroupsTree = devicesGroupsTree;
	}

	public Tree<DeviceGroup> getDevicesGroupsTree()
	{
		return this.devicesGroupsTree;
	}

	public void setUnits( UnitsManager units )
	{
		this.units = units;
	}

	public UnitsManager getUnits()
	{
		return this.units;
	}

	public void setTimeZones( Vector<String> timeZones )
	{
		this.timeZones = timeZones;
	}

	public Vector<String> getTimeZones()
	{
		return this.timeZones;
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public Vector<PVDeviceInfo> getDevicesInfo()
	{
		Vector<PVDeviceInfo> list = new Vector<PVDeviceInfo>();
		this.buildDevicesList( devicesTree, list );
		// Sorting uses PVDeviceInfo's natural ordering.
		Collections.sort( list );
		return list;
	}

	public Vector<DeviceInfo> getClientDevicesInfo()
	{
		DeviceInfo info = null;
		Vector<PVDeviceInfo> list = this.getDevicesInfo();
		Vector<DeviceInfo> clientDeviceInfo = new Vector<DeviceInfo>();

		for ( PVDeviceInfo PvDevice : list )
		{
			info = PvDevice.toDeviceInfo();
			// Devices whose conversion yields null are left out, so the result can be shorter than
			// getDevicesInfo.
			if ( info != null )
				clientDeviceInfo.add( info );
		}

		return clientDeviceInfo;
	}

	public Vector<String> getDevicesNames()
	{
		Vector<String> names = new Vector<String>();
		for ( PVDeviceInfo n : this.getDevicesInfo() )
			names.add( n.getName() );
		return names;
	}

	public PVDeviceInfo searchDevice( String deviceName )
	{
		return this.searchDevice( this.devicesTree, deviceName );
	}

	public PVDeviceInfo searchDeviceById( String idDevice )
	{
		return this.searchDeviceById( this.devicesTree, idDevice );
	}

	public Vector<PVDeviceInfo> searchDeviceByType( String deviceType )
	{
		Vector<PVDeviceInfo> list = new Vector<PVDeviceInfo>();
		this.searchDeviceByType( this.devicesTree, deviceType, list );
		return list;
	}

	public PVDeviceInfo searchDeviceParent( PVDeviceInfo deviceChild )
	{
		return this.searchDeviceParent( this.devicesTree, deviceChild );
	}

	/**
	 * Gathers getStNum of the direct children of parent that are driver devices, leaving out
	 * otherChild by identity. Grandchildren are not checked, and an unknown parent gives an empty
	 * array.
	 */
	public int[] getNotAllowedStNum( PVDeviceInfo parent, PVDeviceInfo otherChild )
	{
		int[] array = null;
		Vector<Integer> list = new Vector<Integer>();
		Tree<PVDeviceInfo> ptree = this.devicesTree.getBranch( parent );

		if ( ptree != null )
		{
			for ( int i = 0; i < ptree.getNumberOfBranches(); i++ )
			{
				PVDeviceInfo info = ptree.getBranch( i ).getValue();

				if ( SelvoVanSetup.isDriverDevice( info.getDriver() ) && info != otherChild )
					list.add( info.getStNum() );
			}
		}

		array = new int[list.size()];
		int i = 0;

		for ( Integer s : list )
			array[i++] = s.intValue();

		return array;
	}

	/**
	 * A clone is stored, so later changes to the caller's object do not reach the tree. It returns
	 * false, without touching the groups, for a null device or a parent not found in the tree.
	 */
	public boolean addDevice( PVDeviceInfo device, PVDeviceInfo parent )
	{
		if ( device == null )
			return false;

		Tree<PVDeviceInfo> t = new Tree<PVDeviceInfo>();
		if ( parent == null )
		{
			t.setValue( device.clone() );
			this.devicesTree.addBranch( t );
		}
		else
		{
			Tree<PVDeviceInfo> ptree = this.devicesTree.getBranch( parent );
			if ( ptree == null )
				return false;

			t.setValue( device.clone() );
			ptree.addBranch( t );
		}

		// The id is registered with the root group, so the root of the groups tree must already
		// hold a group.
		if ( !SelvoVanSetup.isFileDriver( device.getDriver() ) )
			this.devicesGroupsTree.getValue().addDevice( device.getId() );
		return true;
	}

	public boolean removeDevice( PVDeviceInfo device )
	{
		if ( device == null )
			return false;

		// The recursive result is ignored, so any non-null device yields true even if it was not
		// in the tree. Group cleanup runs either way.
		this.removeDevice( this.devicesTree, device );
		this.cleanGroups();
		return true;
	}

	public boolean addGroup( DeviceGroup group, DeviceGroup parentGroup )
	{
		if ( group != null )
		{
			Tree<DeviceGroup> groupTree = new Tree<DeviceGroup>();
			if ( parentGroup == null )
			{
				// The group is cloned. The parent, unlike removal, is found by internal id rather
				// than identity.
				groupTree.setValue( group.clone() );
				this.devicesGroupsTree.addBranch( groupTree );
			}
			else
			{
				Tree<DeviceGroup> parentTree = this.searchDeviceGroup( this.devicesGroupsTree, parentGroup.getInternalId() );
				if ( parentTree == null )
					return false;

				groupTree.setValue( group.clone() );
				parentTree.addBranch( groupTree );
			}

			return true;
		}

		return false;
	}

	public boolean removeGroup( DeviceGroup group )
	{
		if ( group != null )
		{
			// Removal compares by identity, so pass the instance returned by searchDeviceGroup
			// rather than a clone.
			this.removeGroup( this.devicesGroupsTree, group );
			return true;
		}

		return false;
	}

	public DeviceGroup searchDeviceGroup( String idGroup )
	{
		// A null id selects the root group.
		Tree<DeviceGroup> groupTree = idGroup == null ? this.devicesGroupsTree : this.searchDeviceGroup( this.devicesGroupsTree, idGroup );
		return groupTree == null ? null : groupTree.getValue();
	}

	/**
	 * Returns the getId values of a group's child groups, or, with wantParent, of its siblings
	 * excluding itself. Example: root R with children A and B, called with A's internal id and
	 * true, yields B's id. It returns null for an unknown group, a node without a value, or a
	 * parent without a value, which includes a null id with wantParent.
	 */
	public Vector<String> getChildGroupNamesList( String idGroup, boolean wantParent )
	{
		Tree<DeviceGroup> groupTree = idGroup == null ? this.devicesGroupsTree : this.searchDeviceGroup( this.devicesGroupsTree, idGroup );
		if ( groupTree == null || groupTree.getValue() == null )
			return null;

		if ( wantParent )
		{
			groupTree = groupTree.getParent();
			if ( groupTree == null || groupTree.getValue() == null )
				return null;
		}

		Vector<String> list = new Vector<String>();
		for ( int i = 0; i < groupTree.getNumberOfBranches(); i++ )
		{
			if ( groupTree.getBranch( i ).getValue() == null )
				continue;

			if ( wantParent && idGroup.equals( groupTree.getBranch( i ).getValue().getInternalId() ) )
				continue;

			list.add( groupTree.getBranch( i ).getValue().getId() );
		}

		return list;
	}

	public boolean hasCalculatedVariablesGroup()
	{
		if ( this.devicesGroupsTree != null )
		{
			DeviceGroup deviceGroup = this.devicesGroupsTree.getValue();
			// The root group counts as having the calculated-variables entry when its device list
			// contains this fixed identifier.
			if ( deviceGroup != null && deviceGroup.getDevices().contains( "POWER_VISION_PLUS_CALCULATED_VARS" ) )
				return true;
		}

		return false;
	}

	/**
	 * Adds the identifier to the root group only when it is missing, returning false if it was
	 * already there; the root node must hold a group.
	 */
	public boolean insertCalculatedVariablesGroup()
	{
		if ( !hasCalculatedVariablesGroup() )
		{
			DeviceGroup deviceGroup = this.devicesGroupsTree.getValue();
			deviceGroup.addDevice( "POWER_VISION_PLUS_CALCULATED_VARS" );
			return true;
		}

		return false;
	}

	/**
	 * Both groups are found by internal id. The root cannot be moved or copied because it has no
	 * parent.
	 */
	public boolean copyMoveGroupToGroup( boolean wantCopy, String srcIdGroup, String destIdGroup )
	{
		Tree<DeviceGroup> src = this.searchDeviceGroup( this.devicesGroupsTree, srcIdGroup );
		if ( src == null )
			return false;

		Tree<DeviceGroup> dest = this.searchDeviceGroup( this.devicesGroupsTree, destIdGroup );
		if ( dest == null )
			return false;

		Tree<DeviceGroup> parent = src.getParent();
		if ( parent == null )
			return false;

		if ( !wantCopy )
		{
			// A move detaches the node from its parent by identity and clears its parent link
			// before re-attaching it, so the whole subtree moves with it. A copy attaches a deep
			// clone.
			this.removeGroup( parent, src.getValue() );
			src.setParent( null );
			dest.addBranch( src );
		}
		else
			dest.addBranch( this.copyBranch( src ) );

		return true;
	}

	/**
	 * Works on device ids only. It returns false when the source group does not list the id or
	 * either group is not found.
	 */
	public boolean copyMoveDeviceToGroup( boolean wantCopy, String srcIdGroup, String srcIdDevice, String destIdGroup )
	{
		Tree<DeviceGroup> src = this.searchDeviceGroup( this.devicesGroupsTree, srcIdGroup );
		if ( src == null )
			return false;

		if ( !src.getValue().hasDevice( srcIdDevice ) )
			return false;

		Tree<DeviceGroup> dest = this.searchDeviceGroup( this.devicesGroupsTree, destIdGroup );
		if ( dest == null )
			return false;

		if ( !wantCopy )
		{
			src.getValue().removeDevice( srcIdDevice );
			// A move skips adding the id when the destination already lists it; a copy adds it
			// without that check.
			if ( !dest.getValue().hasDevice( srcIdDevice ) )
				dest.getValue().addDevice( srcIdDevice );
		}
		else
			dest.getValue().addDevice( srcIdDevice );

		return true;
	}

	public boolean isBaudrateChanged()
	{
		return this.baudrateChanged;
	}

	public void setBaudrateChanged( boolean v )
	{
		this.baudrateChanged = v;
	}

	public void resetStatesChanged()
	{
		this.baudrateChanged = false;
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public String getXMLDevicesContent()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "<main>" );

		// Each call draws fresh random UUIDs, so two exports of the same configuration differ in
		// these ids.
		buffer.append( "<idcommSystem>" + UUID.randomUUID().toString() + "</idcommSystem>" );

		buffer.append( "<idDevices>" + UUID.randomUUID().toString() + "</idDevices>" );

		buffer.append( "<information>" );
		if ( this.programName != null )
			buffer.append( "<program>" + this.programName + "</program>" );

		if ( this.versionText != null )
			buffer.append( "<version>" + this.versionText + "</version>" );
		buffer.append( "</information>" );

		buffer.append( "<commSystem>" );
		buffer.append( this.getXMLDeviceContent( this.devicesTree ) );
		buffer.append( "</commSystem>" );

		buffer.append( "</main>" );

		return buffer.toString();
	} // getXMLDevicesContent

	public String getXMLGroupsContent()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append( "<main>" );

		buffer.append( "<id>" + UUID.randomUUID().toString() + "</id>" );

		buffer.append( "<deviceGroups>" );
		buffer.append( this.getXMLGroupContent( this.devicesGroupsTree ) );
		buffer.append( "</deviceGroups>" );

		buffer.append( "</main>" );

		return buffer.toString();
	} // getXMLGroupsContent

	public String getXMLUnitsContent()
	{
		StringBuffer b = new StringBuffer();

		b.append( "<main>" );

		b.append( "<id>" + UUID.randomUUID().toString() + "</id>" );

		// The units manager must be set before this is called.
		b.append( this.units.getXMLContent() );

		b.append( "</main>" );

		return b.toString();
	} // getXMLUnitsContent

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public Vector<String> getDevicesNodePath( String devName, String grpName )
	{
		// Returns at most two names, the parent's (when one is found) and then the device's, e.g.
		// device B under A gives [A, B]. An unknown device gives an empty list.
		Vector<String> nodes = new Vector<String>();
		PVDeviceInfo info = this.searchDevice( devName );
		if ( info == null )
			return nodes;

		PVDeviceInfo parent = this.searchDeviceParent( info );
		if ( parent != null )
			nodes.add( parent.getName() );

		nodes.add( info.getName() );
		return nodes;
	} // getDevicesNodePath
} // SystemConfiguration
