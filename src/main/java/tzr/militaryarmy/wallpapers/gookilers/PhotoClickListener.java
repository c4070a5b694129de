/*
 * Callback taking the adapter position of a photo to open.
 */
package tzr.militaryarmy.wallpapers.gookilers;

public interface PhotoClickListener
{
	void openPhoto(int position);
}
