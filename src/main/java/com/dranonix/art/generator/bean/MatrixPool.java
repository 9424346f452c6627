/*
 * Keeps one process-wide, lazily created pool of EditMatrix objects, in insertion order. Callers
 * add to it, look entries up by id, filter by roundId, and remove entries by object, id or round.
 * Every method except the no-argument getMatrixList is synchronized on the pool instance.
 */
package com.dranonix.art.generator.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MatrixPool {

    private final List<EditMatrix> matrixList;

    /**
     * Uses the holder-class idiom: the pool is built on the first getInstance call, and class
     * initialization makes that construction happen once across threads.
     */
    private static class InstanceHolder {
        private static MatrixPool instance = new MatrixPool();
    }

    private MatrixPool() {
        matrixList = new LinkedList<>();
    }

    public static MatrixPool getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void addMatrices(List<EditMatrix> matrices) {
        if (matrices == null) return;
        for (EditMatrix em : matrices) {
            // contains relies on equals, which EditMatrix does not override, so only the very same
            // object is skipped. A distinct EditMatrix with an equal id is still added.
            if (matrixList.contains(em)) continue;
            matrixList.add(em);
        }
    }

    public synchronized void addMatrix(EditMatrix m) {
        matrixList.add(m);
    }

    public synchronized void clear() {
        matrixList.clear();
    }

    /**
     * Does a linear scan that returns the first entry with this id, or null if none matches.
     */
    public synchronized EditMatrix getMatrixById(int id) {
        for (EditMatrix editMatrix : matrixList) {
            if (editMatrix.id == id) return editMatrix;
        }
        return null;
    }

    /**
     * Returns the backing LinkedList itself and does not take the lock.
     */
    public List<EditMatrix> getMatrixList() {
        return matrixList;
    }

    /**
     * Holds the lock and returns a new list, so callers may modify the result
     * without affecting the pool.
     */
    public synchronized List<EditMatrix> getMatrixList(int roundId) {
        List<EditMatrix> l = new ArrayList<>();
        for (EditMatrix editMatrix : matrixList) {
            if (editMatrix.roundId == roundId) l.add(editMatrix);
        }
        return l;
    }

    /**
     * Matches by id, not by identity. Passing one matrix with id 5 removes every pooled entry
     * whose id is 5.
     */
    public synchronized void removeMatrices(List<EditMatrix> matrices) {
        if (matrices == null || matrices.isEmpty()) return;
        List<Integer> ids = new ArrayList<>(matrices.size());
        for (EditMatrix em : matrices) {
            ids.add(em.id);
        }
        Iterator<EditMatrix> it = matrixList.iterator();
        while (it.hasNext()) {
            EditMatrix editMatrix = it.next();
            if (ids.contains(editMatrix.id)) {
                it.remove();
            }
        }
    }

    public synchronized void removeMatricesByRound(int roundId) {
        Iterator<EditMatrix> it = matrixList.iterator();
        while (it.hasNext()) {
            EditMatrix editMatrix = it.next();
            if (editMatrix.roundId == roundId) {
                it.remove();
            }
        }
    }

    public synchronized void removeMatrix(EditMatrix m) {
        matrixList.remove(m);
    }

    /**
     * Stops after the first match, so any later entries with the same id stay in the pool.
     */
    public synchronized void removeMatrixById(int id) {
        Iterator<EditMatrix> it = matrixList.iterator();
        while (it.hasNext()) {
            EditMatrix em = it.next();
            if (em.id == id) {
                it.remove();
                break;
            }
        }
    }

    public synchronized void removeMatrixByIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) return;
        Iterator<EditMatrix> it = matrixList.iterator();
        while (it.hasNext()) {
            EditMatrix em = it.next();
            if (ids.contains(em.id)) {
                it.remove();
            }
        }
    }
}
