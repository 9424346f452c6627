package oids;

import asn1.ObjectIdentifier;

/**
 * An interface for storing defined object identifiers.
 */
public interface ObjectIdentifiers
{
	/**
	 * Interface fields are implicitly public static final and initialize top to bottom, so every
	 * field must stay below the one it branches from.
	 */
	ObjectIdentifier oidRoot = new ObjectIdentifier("1.3.36.3");
	ObjectIdentifier oidTwoOne = oidRoot.branch("2.1");
	ObjectIdentifier oidTwoTwo = oidRoot.branch("2.2");
	ObjectIdentifier oidTwoThree = oidRoot.branch("2.3");
	ObjectIdentifier oidThreeOne = oidRoot.branch("3.1");
		ObjectIdentifier oidThreeOneTwo = oidThreeOne.branch("2");
		ObjectIdentifier oidThreeOneThree = oidThreeOne.branch("3");
		ObjectIdentifier oidThreeOneFour = oidThreeOne.branch("4");
	ObjectIdentifier oidThreeTwo = oidRoot.branch("3.2");
		ObjectIdentifier oidThreeTwoOne = oidThreeTwo.branch("1");
		ObjectIdentifier oidThreeTwoTwo = oidThreeTwo.branch("2");
	/**
	 * Built from oidRoot with a three-arc suffix rather than from oidThreeTwo.
	 */
	ObjectIdentifier oidThreeTwoEight = oidRoot.branch("3.2.8");
		ObjectIdentifier oidThreeTwoEightOne = oidThreeTwoEight.branch("1");
			ObjectIdentifier oidThreeTwoEightOneOne = oidThreeTwoEightOne.branch("1");
				/**
				 * The fourteen entries share one parent and differ only in their last arc, 1 to
				 * 14.
				 */
				ObjectIdentifier oidEntry1 = oidThreeTwoEightOneOne.branch("1");
				ObjectIdentifier oidEntry2 = oidThreeTwoEightOneOne.branch("2");
				ObjectIdentifier oidEntry3 = oidThreeTwoEightOneOne.branch("3");
				ObjectIdentifier oidEntry4 = oidThreeTwoEightOneOne.branch("4");
				ObjectIdentifier oidEntry5 = oidThreeTwoEightOneOne.branch("5");
				ObjectIdentifier oidEntry6 = oidThreeTwoEightOneOne.branch("6");
				ObjectIdentifier oidEntry7 = oidThreeTwoEightOneOne.branch("7");
				ObjectIdentifier oidEntry8 = oidThreeTwoEightOneOne.branch("8");
				ObjectIdentifier oidEntry9 = oidThreeTwoEightOneOne.branch("9");
				ObjectIdentifier oidEntry10 = oidThreeTwoEightOneOne.branch("10");
				ObjectIdentifier oidEntry11 = oidThreeTwoEightOneOne.branch("11");
				ObjectIdentifier oidEntry12 = oidThreeTwoEightOneOne.branch("12");
				ObjectIdentifier oidEntry13 = oidThreeTwoEightOneOne.branch("13");
				ObjectIdentifier oidEntry14 = oidThreeTwoEightOneOne.branch("14");

}
