package net.selsavan.eisdigital.db;

/**
 * A screen that works on the local database: it builds its services and views in initServices().
 */
public interface DatabaseTask {

	void initServices();
}
