/*
 * Callbacks that tell a panel a configuration object was selected, deselected, created, changed or
 * deleted.
 */
package ln.drs;

public
interface ConfigurationListener
{
	public void selected(Object o);

	public void deselect(Object o);

	public void created(Object o);

	public void changed(Object o);

	public void delete(Object o);
}
