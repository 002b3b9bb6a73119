/*
 * Maps objects to int values by identity in an open-addressing table. A key's home slot comes from
 * System.identityHashCode, and a collision moves the probe forward one slot at a time. The key and
 * value arrays share each index, and put, get and remove all probe from the same home slot.
 * Removed slots keep a shared marker so probe chains stay intact. Once live keys reach a quarter
 * of the length, the table grows fourfold, and the rehash copies only live keys.
 */
package com.caucho.hessian.util;

public class IdentityIntMap {
  // returned when a key is not in the map
  private static final int NOT_FOUND = -559038737;

  /**
   * Tombstone stored by remove. Get and remove step over it like an occupied slot, and put may
   * reuse it for a new key.
   */
  private static final Object DELETED = new Object();

  private Object []_keys;
  private int []_values;

  /**
   * One less than the table length, used both to reduce hashes and to wrap the probe index. The
   * length starts at 256 and only resize changes it.
   */
  private int _mask;
  
  /**
   * Counts live entries only, not tombstones, so it drives the growth check in put but is not the
   * number of occupied slots.
   */
  private int _size;

  public IdentityIntMap()
  {
    _keys = new Object[256];
    _values = new int[256];
    
    _mask = _keys.length - 1;
  }

  private void resize(int newSize)
  {
    // newSize must be a power of two for length - 1 to act as a mask; put passes four times the
    // current length.
    Object []newKeys = new Object[newSize];
    int []newValues = new int[newSize];

    int mask = newKeys.length - 1;
      
    _mask = mask;

    Object []oldKeys = _keys;
    int []oldValues = _values;

    for (int i = oldKeys.length - 1; i >= 0; i--) {
      Object key = oldKeys[i];

      if (key == null || key == DELETED)
        continue;

      // The remainder is negative for a negative hash, and masking brings it back into range. For
      // example, hash -5 with mask 255 gives -5, then 251.
      int hash = System.identityHashCode(key) % mask & mask;

      int j = hash;

      while (newKeys[j] != null) {
	j++;
	j %= mask;
      }

      newKeys[j] = key;
      newValues[j] = oldValues[i];
    }
      
    _keys = newKeys;
    _values = newValues;
  }

  public int size()
  {
    return _size;
  }

  public int get(Object key)
  {
    int mask = _mask;

    int index = System.identityHashCode(key) % mask & mask;

    Object []keys = _keys;

    while (true) {
      Object k = keys[index];

      // Keys compare by reference with ==. Only an empty slot ends the search, so a tombstone or
      // another key keeps the probe going.
      if (k == null)
	return NOT_FOUND;
      else if (k == key)
	return _values[index];
	  
      index++;
      index %= mask;
    }
  }

  public int put(Object key, int value)
  {
    int mask = _mask;

    int index = System.identityHashCode(key) % mask & mask;

    Object []keys = _keys;
    int deleted = -1;
      
    while (true) {
      Object k = keys[index];

      // The key may sit past a tombstone, so only an empty slot ends the search; a new key then
      // takes the first tombstone passed.
      if (k == DELETED && deleted < 0)
	deleted = index;
      else if (k == null) {
	if (deleted >= 0)
	  index = deleted;
	keys[index] = key;
	_values[index] = value;

	// Counted only for a new key. With 256 slots, the 64th insert makes 4 * 64 reach 256, and the
	// table grows to 1024.
	_size++;

	// 25% fill factor for resize
	if (keys.length <= 4 * _size)
	  resize(4 * keys.length);

	return NOT_FOUND;
      }
      else if (key == k) {
	// Replacing an existing key returns its previous value and leaves _size unchanged.
	int old = _values[index];
	_values[index] = value;

	return old;
      }
	  
      index++;
      index %= mask;
    }
  }

  public int remove(Object key)
  {
    int mask = _mask;

    int index = System.identityHashCode(key) % mask & mask;

    Object []keys = _keys;
      
    while (true) {
      Object k = keys[index];

      if (k == null) {
	return NOT_FOUND;
      }
      else if (k == key) {
	// Marking the slot instead of clearing it keeps keys further along the same probe chain
	// reachable, since get stops at the first null.
	keys[index] = DELETED;
	
	_size--;
	
	int old = _values[index];

	return old;
      }
	  
      index++;
      index %= mask;
    }
  }

  @Override
  public String toString()
  {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append("IntMap[");

    boolean isFirst = true;

    int mask = _mask;
    
    // Walks every slot from 0 to mask and prints live entries as key:value pairs separated by
    // commas, e.g. IntMap[a:1, b:2].
    for (int i = 0; i <= mask; i++) {
      if (_keys[i] != null && _keys[i] != DELETED) {
	if (! isFirst)
	  sbuf.append(", ");
	
	isFirst = false;
      
	sbuf.append(_keys[i]);
      
	sbuf.append(":");
      
	sbuf.append(_values[i]);
      }
    }

    sbuf.append("]");

    return sbuf.toString();
  }
}
